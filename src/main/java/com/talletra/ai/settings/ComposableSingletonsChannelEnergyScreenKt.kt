/*
 * Builds reusable Compose content blocks for an energy screen: a back icon, four list-item bodies,
 * the content of an "Unlock Now" button, and a card that explains what each action costs in
 * energy. Each block is stored in a field of the object and typed for the scope it will run in.
 * The list-item bodies use LazyItemScope, the button body uses RowScope and the card body uses
 * ColumnScope. Each list-item body ends with its own Spacer, so the gap below an item belongs to
 * that item and moves with it if items are reordered. BestValueSection, BuyEnergyPacksSection,
 * EnergyUsageInfoSection and EnergyUsageItem come from elsewhere in the package.
 */
package com.talletra.ai.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talletra.ai.R

/**
 * Singleton Composable lambdas to avoid creating new instances on every recomposition.
 */
object ComposableSingletonsChannelEnergyScreenKt {
    
    // Back icon
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_action_back_2),
            contentDescription = "Back",
            tint = Color.Unspecified
        )
    }
    
    // Best Value Section
    internal val lambda_2: @Composable LazyItemScope.() -> Unit = {
        BestValueSection()
        androidx.compose.foundation.layout.Spacer(
            modifier = Modifier.height(16.dp)
        )
    }
    
    // OR divider
    internal val lambda_3: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "OR",
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 0.dp),
            color = colorResource(R.color.sochat_light_text_gray),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )
        androidx.compose.foundation.layout.Spacer(
            modifier = Modifier.height(6.dp)
        )
    }
    
    // Buy Energy Packs Section
    internal val lambda_4: @Composable LazyItemScope.() -> Unit = {
        BuyEnergyPacksSection()
        androidx.compose.foundation.layout.Spacer(
            modifier = Modifier.height(12.dp)
        )
    }
    
    // Energy Usage Info Section
    internal val lambda_5: @Composable LazyItemScope.() -> Unit = {
        EnergyUsageInfoSection()
        androidx.compose.foundation.layout.Spacer(
            modifier = Modifier.height(16.dp)
        )
    }
    
    // Button content
    internal val lambda_6: @Composable RowScope.() -> Unit = {
        androidx.compose.foundation.layout.Column(
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The button's RowScope lays children out side by side, so this inner Column stacks
            // the title and subtitle vertically, and CenterHorizontally centres the shorter line
            // under the longer one. The white text sets no background of its own, so it depends on
            // whatever colour the button that hosts this lambda provides.
            Text(
                text = "Unlock Now",
                color = Color.White,
                fontSize = 17.sp,
                fontFamily = FontFamily(Font(R.font.dmsans_bold)),
                letterSpacing = 0.sp
            )
            Text(
                text = "More requests \u2022 Faster recharge \u2022 Cancel anytime",
                modifier = Modifier.padding(top = 4.dp),
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 12.sp,
                fontFamily = FontFamily(Font(R.font.dmsans_semibold)),
                letterSpacing = 0.sp,
                textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                lineHeight = 16.sp
            )
        }
    }
    
    // Card content
    internal val lambda_7: @Composable ColumnScope.() -> Unit = {
        androidx.compose.foundation.layout.Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // What is Energy used for?
            androidx.compose.foundation.layout.Row(
                modifier = Modifier.padding(bottom = 16.dp),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The null contentDescription keeps accessibility services from announcing this
                // icon, since the heading text beside it already carries the meaning. 0xFF3B82F6
                // is a packed ARGB value with the alpha byte at full opacity.
                Icon(
                    painter = painterResource(id = R.drawable.ic_sparkles),
                    modifier = Modifier.size(20.dp),
                    contentDescription = null,
                    tint = androidx.compose.ui.graphics.Color(color = 0xFF3B82F6)
                )
                // This puts a fixed 8dp gap between the 20dp icon and the heading so they do not
                // touch inside the Start-arranged row.
                androidx.compose.foundation.layout.Spacer(
                    modifier = Modifier.width(8.dp)
                )
                // The heading sets no weight or maxLines, so a long translation could push the row
                // wider than the card's padded width.
                Text(
                    text = "What is Energy used for?",
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontFamily = FontFamily(Font(R.font.dmsans_bold)),
                    letterSpacing = 0.sp
                )
            }
            
            // Energy usage items in three rows
            androidx.compose.foundation.layout.Column(
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Row 1: Image Creation and Rerolls & Variants
                androidx.compose.foundation.layout.Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Modifier.weight is available here because this call runs inside the Row's
                    // RowScope. Two children with weight 1f split the width left after the 16dp
                    // spacedBy gap equally, so a 328dp row gives (328 − 16) / 2 = 156dp to each
                    // item.
                    EnergyUsageItem(
                        iconRes = R.drawable.ic_photo,
                        title = "Image Creation",
                        description = "1 energy per request",
                        iconColor = androidx.compose.ui.graphics.Color(color = 0xFFFF8C00),
                        modifier = Modifier.weight(1f)
                    )
                    // The cost text here is a fixed literal, as on every item, so a change to real
                    // pricing has to be made by hand in each description string.
                    EnergyUsageItem(
                        iconRes = R.drawable.ic_refresh,
                        title = "Rerolls & Variants",
                        description = "1 energy each",
                        iconColor = androidx.compose.ui.graphics.Color(color = 0xFF8B5CF6),
                        modifier = Modifier.weight(1f)
                    )
                }
                
                // Row 2: Face Swaps and HD Upscaling
                androidx.compose.foundation.layout.Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // This is the only item that passes Color.Unspecified rather than a concrete
                    // colour. What that does to the icon depends on how EnergyUsageItem uses
                    // iconColor.
                    EnergyUsageItem(
                        iconRes = R.drawable.ic_face,
                        title = "Face Swaps",
                        description = "1 energy per swap",
                        iconColor = androidx.compose.ui.graphics.Color.Unspecified,
                        modifier = Modifier.weight(1f)
                    )
                    // This reuses 0xFF3B82F6, the same blue as the heading icon, so changing one
                    // does not change the other.
                    EnergyUsageItem(
                        iconRes = R.drawable.ic_upscale,
                        title = "HD Upscaling",
                        description = "1 energy per upscale",
                        iconColor = androidx.compose.ui.graphics.Color(color = 0xFF3B82F6),
                        modifier = Modifier.weight(1f)
                    )
                }
                
                // Row 3: Video Creation
                androidx.compose.foundation.layout.Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // As the only weighted child, this item takes the row's whole width, so
                    // Arrangement.Start has no visible effect here. The full-width item also keeps
                    // the third row's left edge aligned with the first column of the rows above.
                    EnergyUsageItem(
                        iconRes = R.drawable.ic_video,
                        title = "Video Creation",
                        description = "5 energy per video",
                        iconColor = androidx.compose.ui.graphics.Color(color = 0xFFEF4444),
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
    }
}
