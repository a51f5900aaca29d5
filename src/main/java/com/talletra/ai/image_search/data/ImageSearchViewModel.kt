/*
 * Keeps the state of an image search screen as LiveData and fills it from two sources: a showcase
 * list fetched through the repo's channel API, and search results that arrive as XMPP IQ
 * responses. Both paths first set isLoading. They then replace the image list or set an error,
 * each time copying the current state so that untouched fields survive. The search path sends
 * nothing itself. It builds an action with a callback and passes it to addXMPPAction, so results
 * arrive later through that callback.
 */
package com.talletra.ai.image_search.data

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ImageSearchObj
import com.talletra.ai._legacy.dal.ImageV2Obj
import com.talletra.ai._legacy.dal.ImagesV2Obj
import com.talletra.ai._legacy.ui.utils.XMPPAction
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.data.repo.SidekickRepo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch
import org.jivesoftware.smack.packet.Packet
import org.jivesoftware.smack.packet.XPacket
import org.jivesoftware.smack.util.Base64
import kotlin.text.Charsets

/**
 * withInitialShowcase decides whether the showcase is loaded as soon as the model is created.
 * Callers that only run searches can pass false.
 */
class ImageSearchViewModel(
    private val context: Context,
    private val sidekickRepo: SidekickRepo,
    private val addXMPPAction: (XMPPAction) -> Unit,
    private val withInitialShowcase : Boolean = true
) : ViewModel() {

    data class ImageSearchUiState(
        val images: List<ImageV2Obj> = emptyList(),
        val isLoading: Boolean = false,
        val error: String? = null
    )

    /**
     * The state starts from a default instance and is never set to null, so the ?.copy updates
     * below always take effect.
     */
    private val _uiState = MutableLiveData(ImageSearchUiState())
    val uiState: LiveData<ImageSearchUiState>
        get() = _uiState

    init {
        if(withInitialShowcase) {
            viewModelScope.launch {
                fetchImageSearch()
            }
        }
    }

    /**
     * The preference is read again for every request, so a changed setting applies to the next
     * fetch or search. It is false when unset.
     */
    private fun isNSFWEnabled(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
            context.getString(R.string.constants_show_all_images), false
        )
    }


    fun fetchImageSearch() {
        viewModelScope.launch {
            // Only isLoading changes here. The earlier images and error stay in state until the
            // response replaces them.
            _uiState.value = _uiState.value?.copy(isLoading = true)
            try {
                val response = sidekickRepo.channelApi.getShowcase(isNSFWEnabled())
                // A null body is treated as an empty list, not as an error, so the screen shows no
                // images and the error is cleared.
                val showcaseBody = response.body()
                // Each showcase item is copied field by field into a new ImageV2Obj. Any other
                // fields keep what the default constructor gives them.
                val showcaseImages = (showcaseBody ?: emptyList()).map { showcaseItem ->
                    ImageV2Obj().apply {
                        id = showcaseItem.imageId
                        fullUrl = showcaseItem.imageUrl
                        creatorJID = showcaseItem.jid
                        botName = showcaseItem.displayName
                        prompt = showcaseItem.prompt
                        width = showcaseItem.width
                        height = showcaseItem.height
                    }
                }
                _uiState.value = _uiState.value?.copy(images = showcaseImages, isLoading = false, error = null)
            } catch (e: Exception) {
                // If the exception has no message, fixed text is used. The images from the last
                // successful load stay in state.
                _uiState.value = _uiState.value?.copy(error = e.message ?: "Failed to fetch images", isLoading = false)
            }
        }
    }

    fun sendImageSearchRequest(prompt: String, excludeImageIds: List<String> = emptyList()) {
        // The loading flag is set inside the scope, while the action below is built and handed off
        // straight away.
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(isLoading = true)
        }

        val action =
            XMPPActions.GetImageSearchAction(
                ImageSearchObj.createWith(prompt, isNSFWEnabled(), excludeImageIds), object :
                    IQPacketCallback() {
                    override fun onReceiveErrorResponse(xPacket: Packet?) {
                        viewModelScope.launch {
                            // The error message comes from the packet's error when there is one,
                            // otherwise from fixed text. The images are kept.
                            _uiState.value = _uiState.value?.copy(error = xPacket?.error?.message ?: "Failed to fetch search images", isLoading = false)
                        }
                    }

                    override fun onReceiveResultResponse(packet: Packet?) {
                        val iq = packet as? XPacket ?: return
                        // The result body is Base64-encoded JSON
                        val imageSearchList =
                            Gson().fromJson<ImagesV2Obj>(
                                String(
                                    Base64.decode(iq.body),
                                    Charsets.UTF_8
                                ),
                                object : TypeToken<ImagesV2Obj>() {}.type
                            )
                        // Decoding and parsing run on whatever thread delivers the callback. Only
                        // the state update goes into viewModelScope, which runs on the main
                        // thread, where LiveData.value may be set.
                        viewModelScope.launch {
                            _uiState.value = _uiState.value?.copy(isLoading = false, images = imageSearchList.images, error = null)
                        }
                    }
                })
        // The action only goes to the supplied function, and that function decides when the
        // request is actually sent.
        addXMPPAction(action)
    }
}
