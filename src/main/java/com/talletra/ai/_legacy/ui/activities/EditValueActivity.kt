/*
 * A single-field editor opened for a result. The caller passes the current text, a hint and an
 * optional flag that forbids empty input as intent extras. Tapping the confirm control returns the
 * trimmed text under NEW_VALUE with RESULT_OK. When the flag is set, a text watcher calls
 * refreshContinueIcon on every edit, which dims and disables the confirm control while the trimmed
 * text is empty. Back or home finishes without a result, so the caller receives RESULT_CANCELED.
 */
package com.talletra.ai._legacy.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai.databinding.ActivityEditValueBinding

class EditValueActivity : BaseProximityActionBarActivity() {
  private var isEmptyValueNotAllowed: Boolean = false
  private var currentValue: String? = null
  private var hint: String? = null

  private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityEditValueBinding.inflate(layoutInflater) }

  public override fun getScreenName(): String {
    return "Edit Value Page"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)

    binding.codeBack.setOnClickListener { finish() }

    val chatIntent = intent

    currentValue = chatIntent.getStringExtra(CURRENT_VALUE)
    hint = chatIntent.getStringExtra(HINT)
    isEmptyValueNotAllowed = chatIntent.getBooleanExtra(IS_EMPTY_VALUE_NOT_ALLOWED, false)

    binding.value.setText(currentValue)
    binding.value.hint = hint
    // Puts the cursor after the prefilled text; for example, "Team" gives selection index 4.
    binding.value.setSelection(binding.value.length())

    if (isEmptyValueNotAllowed) {
      binding.value.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
          refreshContinueIcon()
        }

        override fun afterTextChanged(s: Editable) {
        }
      })
    }

    binding.codeOk.setOnClickListener {
      // The predicate it <= ' ' strips spaces and control characters from both ends, so "  abc\n"
      // becomes "abc".
      val value = binding.value.text.toString().trim { it <= ' ' }
      val returnIntent = Intent()
      returnIntent.putExtra(NEW_VALUE, value)
      setResult(Activity.RESULT_OK, returnIntent)
      finish()
    }
  }

  private fun refreshContinueIcon() {
    val value = binding.value.text.toString().trim { it <= ' ' }

    // Empty is judged on the trimmed text, so "   " counts as empty and disables the confirm
    // control.
    if (isEmptyValueNotAllowed && "" == value) {
      binding.codeOk.alpha = 0.5f
      binding.codeOk.isEnabled = false
    } else {
      binding.codeOk.alpha = 1.0f
      binding.codeOk.isEnabled = true
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        this.finish()
        return true
      }
      else -> return super.onOptionsItemSelected(item)
    }
  }

  /**
   * Extra keys shared with callers such as GroupInfoActivity; NEW_VALUE is the key of the returned
   * result.
   */
  companion object {
    const val CURRENT_VALUE = "current_value"
    const val HINT = "hint"
    const val NEW_VALUE = "new_value"
    const val IS_EMPTY_VALUE_NOT_ALLOWED = "is_empty_value_not_allowed"
    const val THEME_COLOR = "theme_color"
  }
}
