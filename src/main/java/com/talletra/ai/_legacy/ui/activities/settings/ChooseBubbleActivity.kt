/*
 * Shows the bubble skins held by a LootBoxHelper in a two-column grid and lets the user make an
 * available skin the current one. initUI wires up the grid and its SkinsAdapter, and initData then
 * creates the helper. Every adapter method reads the helper through !!, so it must exist before
 * the grid's first layout, which happens after onCreate returns. A tap maps the cell's position
 * straight into allSkins, updates currentSkin and rebinds every cell so the selector moves. Each
 * onPause calls the helper's clearAllNewColorInfo.
 */
package com.talletra.ai._legacy.ui.activities.settings

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.ui.utils.ViewUtils
import com.talletra.ai._legacy.utils.LootBoxHelper
import com.talletra.ai.R
import com.talletra.ai.databinding.ActivityChooseBubbleBinding
import com.talletra.ai.utils.analytics.AnalyticsUtils

import kotlin.LazyThreadSafetyMode

class ChooseBubbleActivity : BaseProximityActionBarActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityChooseBubbleBinding.inflate(layoutInflater) }

    /**
     * Null until initData runs in onCreate; the adapter, the tap handler and onPause all
     * dereference it with !!.
     */
    private var lootBoxHelper: LootBoxHelper? = null

    private fun initData() {
        lootBoxHelper = LootBoxHelper(this)
    }

    private fun initUI() {
        binding.codeBack.setOnClickListener { finish() }

        val layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        // Every position takes one of the two spans, so cells fill the grid two per row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        binding.skins.layoutManager = layoutManager
        val skinsAdapter = SkinsAdapter(this)
        binding.skins.adapter = skinsAdapter
        // Tells the grid that its own size does not change when the adapter's contents change.
        binding.skins.setHasFixedSize(true)

        skinsAdapter.unlockMoreSkinsClickListener = View.OnClickListener {
            AnalyticsUtils.track("Pressed Unlock More Button on Chat Bubble Page")
            finish()
        }

        // Adapter positions are the same indices as allSkins, because getItemCount returns
        // allSkins.size.
        skinsAdapter.onClickListener = View.OnClickListener { view ->
            val childPosition = binding.skins.getChildPosition(view)
            // getChildPosition gives a negative value when the view has no adapter position, for
            // example while it is being removed, and such taps are ignored.
            if (childPosition < 0) return@OnClickListener

            val skinHolder = lootBoxHelper!!.allSkins[childPosition]
            // Tapping an unavailable skin does nothing; after a successful pick every cell is
            // rebound, so the old selector hides and the new one shows.
            if (skinHolder.isAvailable) {
                lootBoxHelper!!.currentSkin = skinHolder
                skinsAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun getScreenName(): String {
        return "Choose Bubble View"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initUI()
        initData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Consumes every menu item and returns true even when the item is not the home button;
        // only the home button closes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }

    override fun onPause() {
        // Runs on every pause, before super.onPause, and relies on onCreate having already set the
        // helper.
        lootBoxHelper!!.clearAllNewColorInfo()
        super.onPause()
    }

    /**
     * View-type ids that the adapter compares when it creates and binds holders.
     */
    companion object {
        const val HEADER_TYPE = 0
        const val ITEM_TYPE = 1
    }

    inner class SkinsAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var onClickListener: View.OnClickListener? = null
        var unlockMoreSkinsClickListener: View.OnClickListener? = null


        /**
         * Listeners are attached once when a view is inflated, not on each bind, so they must be
         * set on the adapter before the grid creates its first holders, as initUI does.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            if (viewType == HEADER_TYPE) {
                val layout =
                    LayoutInflater.from(context).inflate(R.layout.unlock_more_skins, parent, false)
                if (unlockMoreSkinsClickListener != null) {
                    val unlockSkinsButton = layout.findViewById<Button>(R.id.skins_unlocked_button)
                    unlockSkinsButton.setOnClickListener(unlockMoreSkinsClickListener)
                }
                viewHolder = HeaderViewHolder(layout)
            } else {
                val layout = LayoutInflater.from(context)
                    .inflate(R.layout.choose_bubble_item, parent, false)
                if (onClickListener != null) {
                    layout.setOnClickListener(onClickListener)
                }
                viewHolder = SkinViewHolder(layout)
            }
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder.itemViewType == HEADER_TYPE) {
                val headerViewHolder = viewHolder as HeaderViewHolder
                headerViewHolder.titleTextView.text = resources.getString(
                    R.string.of_skins_unlocked,
                    lootBoxHelper!!.openedCount,
                    lootBoxHelper!!.allSkins.size
                )
            } else {
                val skinViewHolder = viewHolder as SkinViewHolder
                val skinHolder = lootBoxHelper!!.allSkins[position]

                // Cells at or past openedCount use the helper's gray colors instead of the skin's
                // own; with openedCount 3, positions 0 to 2 show their colors and positions from 3
                // onward show gray.
                val gradientDrawable = if (position >= lootBoxHelper!!.openedCount) {
                    GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        lootBoxHelper!!.grayNotOpenedSkinColor
                    )
                } else {
                    GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        skinHolder.colors
                    )
                }
                // Converts 8 dp to whole pixels for the screen density, then to a float radius.
                gradientDrawable.cornerRadius = ViewUtils.getPxFromDP(this@ChooseBubbleActivity, 8f).toFloat()
                skinViewHolder.skinGradientView.background = gradientDrawable
                skinViewHolder.titleTextView.text = skinHolder.name

                // Only the skin the helper reports as current shows its selector; visibility is
                // set in both branches because a recycled holder keeps the state from its previous
                // bind.
                if (lootBoxHelper!!.isCurrentSkin(skinHolder)) {
                    skinViewHolder.selectorView.visibility = View.VISIBLE
                } else {
                    skinViewHolder.selectorView.visibility = View.GONE
                }

                if (skinHolder.isNew) {
                    skinViewHolder.newTextView.visibility = View.VISIBLE
                } else {
                    skinViewHolder.newTextView.visibility = View.GONE
                }
                viewHolder.itemView.tag = position
            }
        }

        override fun getItemCount(): Int {
            return lootBoxHelper!!.allSkins.size
        }

        /**
         * Every position reports ITEM_TYPE, so each one is created and bound as a skin cell.
         */
        override fun getItemViewType(position: Int): Int {
            return ITEM_TYPE
        }

        inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleTextView: TextView = itemView.findViewById(R.id.skins_unlocked)
            private val unlockSkinsButton: Button = itemView.findViewById(R.id.skins_unlocked_button)
        }

        inner class SkinViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val selectorView: FrameLayout = itemView.findViewById(R.id.root_bubble_selector)
            val skinGradientView: FrameLayout = itemView.findViewById(R.id.root_bubble_skin)
            val newTextView: TextView = itemView.findViewById(R.id.root_bubble_new_skin)
            val titleTextView: TextView = itemView.findViewById(R.id.root_bubble_skin_name)
        }
    }
}
