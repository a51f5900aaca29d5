/*
 * Builds a settings screen for channel energy from a ChannelEnergyState: a toolbar with a back
 * button, a centred title and an animated balance chip, then a lazy list of sections. Which
 * sections appear depends on the subscription type and on whether the first energy package carries
 * a discount text. User actions leave the screen in two ways: upgrade taps become
 * ChannelEnergyUiEvent values sent to onEvent, and one-off events from an optional Flow are
 * collected and routed to the two navigation callbacks. EnergyShopSection arranges packages into a
 * fixed first row of three and a second row for the rest, each drawn by EnergyPackageCard.
 */
package com.talletra.ai.settings

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.talletra.ai.R
import com.talletra.ai.monetizaiton.SubscriptionType

import kotlinx.coroutines.flow.Flow

/**
 * Draws one tappable package tile: amount, an optional badge, an icon and a price pill. The whole
 * tile calls onClick, and the caller supplies the width through modifier (EnergyShopSection passes
 * weight(1f)). Only the exact id "offer_4" gets the highlighted colours; every other id, including
 * an empty one, gets the plain style.
 */
@Composable
private fun EnergyPackageCard(
    energyPackage: EnergyPackage,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val isHighlighted = energyPackage.id == "offer_4"

    // Card background and border styling for highlighted (offer_4)
    val cardBackground = if (isHighlighted) Color(0xFFEC68BA) else Color.White
    // Both styles keep a 1dp border, so a tile's size does not change when it switches between
    // highlighted and plain.
    val cardBorder = if (isHighlighted) BorderStroke(1.dp, Color(0x80EB61C6)) else BorderStroke(1.dp, Color(0x80D8D8DD))
    // Text colors
    val textColor = if (isHighlighted) Color.White else Color.Black
    // These sizes are fixed values, not taken from the theme, so every tile measures the same no
    // matter which package it shows.
    val amountFontSize = 23.sp
    val badgeFontSize = 9.sp
    val priceFontSize = 10.sp

    // The clip comes before clickable, so the touch ripple stays inside the same 16dp rounded
    // shape the Card draws.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .clickable { onClick() },
        colors = CardDefaults.cardColors(
            containerColor = cardBackground
        ),
        border = cardBorder,
        shape = RoundedCornerShape(16.dp)
    ) {
        // Keying the content by package id keeps its composition state tied to the package rather
        // than to its slot, so reordering packages does not mix up the tiles' state.
        key(energyPackage.id) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Energy amount
                Text(
                    text = "${energyPackage.energyAmount}",
                    fontSize = amountFontSize,
                    fontWeight = FontWeight.Black,
                    color = textColor,
                    fontFamily = FontFamily(Font(R.font.dmsans_bold)),
                    lineHeight = 25.sp
                )
                // This 4dp gap is always drawn, so a tile with no badge is shorter than one with a
                // badge, and tiles in the same row can have different heights.
                Spacer(modifier = Modifier.height(4.dp))

                // Discount badge or STARTER badge
                if (energyPackage.id == "offer_1") {
                    // The id "offer_1" always shows the fixed STARTER badge, even when it also has
                    // a discountDesc; that text is then never shown.
                    Text(
                        text = "STARTER",
                        fontSize = badgeFontSize,
                        color = Color(0xFF3477F6),
                        fontFamily = FontFamily(Font(R.font.dmsans_bold)),
                        lineHeight = 11.sp,
                        letterSpacing = 1.sp,
                        modifier = Modifier
                            .background(
                                color = Color(0xFFD7E5F9),
                                shape = RoundedCornerShape(8.dp)
                            )
                            .padding(horizontal = 4.dp, vertical = 2.dp)
                    )
                } else if (!energyPackage.discountDesc.isNullOrEmpty()) {
                    // Reached only for ids other than "offer_1" whose discountDesc is neither null
                    // nor empty. A null or "" value shows no badge at all. The badge colours swap
                    // when the tile is highlighted so the text stays visible on the tile's
                    // background.
                    Text(
                        text = energyPackage.discountDesc.toString(),
                        fontSize = badgeFontSize,
                        color = if (isHighlighted) Color.White else Color(0xFFEA43C0),
                        fontFamily = FontFamily(Font(R.font.dmsans_bold)),
                        lineHeight = 11.sp,
                        letterSpacing = 1.sp,
                        modifier = Modifier
                            .background(
                                color = if (isHighlighted) Color(0xFFEF88C0) else Color(0xFFF4D9F0),
                                shape = RoundedCornerShape(8.dp)
                            )
                            .padding(horizontal = 4.dp, vertical = 2.dp)
                    )
                }

                // The spacers around the icon are fixed, so the price pill always sits at the same
                // distance below the badge area.
                Spacer(modifier = Modifier.height(6.dp))

                // Energy icon
                Icon(
                    painter = painterResource(id = R.drawable.ic_energy_icon),
                    contentDescription = null,
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .size(36.dp)
                        .padding(top = 4.dp, bottom = 4.dp)
                )

                Spacer(modifier = Modifier.height(6.dp))

                // Price section
                Box(
                    modifier = Modifier
                        .background(
                            brush = Brush.linearGradient(
                                colors = listOf(
                                    Color(0xFFEE84D2),
                                    Color(0xFFEC6480)
                                )
                            ),
                            shape = RoundedCornerShape(20.dp)
                        )
                        .padding(horizontal = 8.dp, vertical = 0.dp)
                ) {
                    // The price string is shown exactly as stored, with no formatting, so any
                    // currency symbol or rounding must already be present in energyPackage.price.
                    Text(
                        text = energyPackage.price,
                        fontSize = priceFontSize,
                        color = Color.White,
                        fontFamily = FontFamily(Font(R.font.dmsans_bold))
                    )
                }

                // Bottom spacing
                Spacer(modifier = Modifier.height(2.dp))
            }
        }
    }
}

/**
 * Static card explaining what energy is spent on. It takes no state, so its content changes only
 * when the string resources change.
 */
@Composable
private fun EnergyUsageInfoSection() {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            // The title's bottom padding together with the 12dp spacer below gives even vertical
            // rhythm between the heading and the two usage rows.
            Text(
                text = stringResource(R.string.settings_energy_usage_title),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = Color.Black,
                fontFamily = FontFamily(Font(R.font.dmsans_bold)),
                modifier = Modifier.padding(bottom = 12.dp)
            )

            // AI Chat usage
            EnergyUsageItem(
                icon = R.drawable.ic_energy_bolt,
                title = stringResource(R.string.settings_ai_chat_title),
                description = stringResource(R.string.settings_ai_chat_subtitle),
                tint = Color(0xFF9B59B6)
            )

            // Fixed gap between the two usage rows; adding more rows should repeat this spacer to
            // keep the same spacing.
            Spacer(modifier = Modifier.height(12.dp))

            // Images usage
            EnergyUsageItem(
                icon = R.drawable.ic_phosphor_image_duotone,
                title = stringResource(R.string.settings_images_title),
                description = stringResource(R.string.settings_images_subtitle),
                tint = Color(0xFF3498DB)
            )
        }
    }
}

/**
 * One row of the usage card: a 20dp tinted icon and, to its right, a title over a description. The
 * caller's modifier applies to the row itself, not to the icon or text.
 */
@Composable
private fun EnergyUsageItem(
    @DrawableRes icon: Int,
    title: String,
    description: String,
    tint: Color,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The caller's tint replaces the drawable's own colours; passing Color.Unspecified would
        // keep them.
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            tint = tint,
            modifier = Modifier.size(20.dp)
        )
        // The 12dp gap plus the 20dp icon gives a fixed 32dp indent for the text column.
        Spacer(modifier = Modifier.width(12.dp))
        Column {
            Text(
                text = title,
                fontSize = 14.sp,
                color = Color.Black,
                fontFamily = FontFamily(Font(R.font.dmsans_semibold)),
                letterSpacing = 0.sp,
                lineHeight = 18.sp
            )
            Text(
                text = description,
                fontSize = 12.sp,
                color = Color.Gray,
                fontFamily = FontFamily(Font(R.font.dmsans_medium)),
                letterSpacing = 0.sp,
                lineHeight = 16.sp
            )
        }
    }
}

/**
 * Upgrade card whose gradient, title and subtitle all come from three parallel when expressions on
 * subscriptionType. Null and any type not listed, such as GIGA_MAX, fall to the else branches.
 * Both a tap anywhere on the card and a tap on the inner button call onUpgradeClick, so one
 * callback serves both paths.
 */
@Composable
internal fun UpgradeBanner(
    subscriptionType: SubscriptionType?,
    onUpgradeClick: () -> Unit
) {
    // Define gradient colors based on subscription type
    val gradientColors = when (subscriptionType) {
        // Each gradient list is passed straight to Brush.linearGradient, which spreads the colours
        // evenly from the top-left to the bottom-right of the box. A two-colour list gives one
        // transition; a four-colour list gives three.
        SubscriptionType.PLUS -> listOf(
            Color(0xFFFF6B35),
            Color(0xFFE53E3E),
        )
        SubscriptionType.MAX -> listOf(
            Color(0xFF54B7F9),
            Color(0xFF94A7E6),
            Color(0xFFDA82C1),
            Color(0xFFEC61AB),
        )
        SubscriptionType.SUPER_MAX -> listOf(
            Color(0xFFEB4F78),
            Color(0xFFED776D),
            Color(0xFFF3AD52),
            Color(0xFFF6C644),
        )
        else -> {
            // The fallback gradient repeats the PLUS colours, so a null or unlisted type looks the
            // same as PLUS.
            listOf(
                Color(0xFFFF6B35),
                Color(0xFFE53E3E),
            )
        }
    }

    // Like the PLUS branch, the else branch offers "Upgrade to Max", so a user with no listed plan
    // sees the same offer.
    val upgradeText = when (subscriptionType) {
        SubscriptionType.PLUS -> "Upgrade to Max"
        SubscriptionType.MAX -> "Upgrade to Pro"
        SubscriptionType.SUPER_MAX -> "Upgrade to Alpha"
        else -> "Upgrade to Max"
    }

    // The subtitle must be kept in step with upgradeText above; changing a plan's title without
    // its subtitle would pair mismatched text.
    val subtitleText = when (subscriptionType) {
        SubscriptionType.PLUS -> "The best models, more images!"
        SubscriptionType.MAX -> "All the perks, even more images!"
        SubscriptionType.SUPER_MAX -> "Insanely high limits!"
        else -> "Max"
    }

    // The bonus text is fixed and does not depend on the subscription type.
    val bonusText = "+8500% BONUS"

    // The card's clickable covers its whole area, including the padding around the inner button.
    Card(
        modifier = Modifier.fillMaxWidth().clickable { onUpgradeClick() },
        shape = RoundedCornerShape(20.dp)
    ) {
        // The gradient is painted on this Box before padding, so it fills the card edge to edge
        // while the content sits 24dp inside.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.linearGradient(gradientColors)
                )
                .padding(24.dp)
        ) {
            // Children are centred either by their own fillMaxWidth with TextAlign.Center or by
            // align on the badge row.
            Column(modifier = Modifier.fillMaxWidth()) {
                // Title
                Text(
                    text = upgradeText,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Black,
                    color = Color.White,
                    fontFamily = FontFamily(Font(R.font.dmsans_bold)),
                    letterSpacing = 0.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )

                // The 8dp, 16dp and 20dp spacers set the fixed vertical rhythm: title, subtitle,
                // bonus badge, button.
                Spacer(modifier = Modifier.height(8.dp))

                // Subtitle
                Text(
                    text = subtitleText,
                    fontSize = 14.sp,
                    color = Color.White,
                    fontFamily = FontFamily(Font(R.font.dmsans_medium)),
                    letterSpacing = 0.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )

                // The bonus badge row is sized to its content and centred on its own, unlike the
                // texts, which fill the width.
                Spacer(modifier = Modifier.height(16.dp))

                // Bonus badge
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .background(
                            color = Color.White.copy(alpha = 0.2f),
                            shape = RoundedCornerShape(12.dp)
                        )
                        .padding(horizontal = 12.dp, vertical = 0.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The bolt is tinted white to match the badge text on the translucent white
                    // background.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_energy_bolt),
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(14.dp)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = bonusText,
                        fontSize = 12.sp,
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily(Font(R.font.dmsans_semibold)),
                        letterSpacing = 1.sp
                    )
                }

                Spacer(modifier = Modifier.height(20.dp))

                // Upgrade button
                Button(
                    onClick = onUpgradeClick,
                    modifier = Modifier.fillMaxWidth().height(64.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White.copy(alpha = 0.2f)
                    ),
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, Color.White.copy(alpha = 0.3f)),
                    contentPadding = PaddingValues(
                        horizontal = 0.dp,
                        vertical = 12.dp
                    )
                ) {
                    // The button has zero horizontal content padding and a fixed 64dp height with
                    // 12dp vertical padding, leaving 40dp for this column.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "Unlimited Energy",
                            fontSize = 12.sp,
                            color = Color.White.copy(alpha = 0.9f),
                            fontFamily = FontFamily(Font(R.font.dmsans_medium)),
                            lineHeight = 18.sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Static heading block shown above the upgrade banner: a crown pill, a title and a subtitle. It
 * takes no parameters, so its text is the same for every plan.
 */
@Composable
private fun BestValueSection() {
    // Child alignment is left at its default, so the pill and both texts are start-aligned, unlike
    // the centred BuyEnergyPacksSection.
    Column(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // BEST VALUE + icon in one line with background color
        Row(
            modifier = Modifier
                .background(
                    color = Color(0xFFFF8C00).copy(alpha = 0.15f),
                    shape = RoundedCornerShape(16.dp)
                )
                .padding(horizontal = 10.dp, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The crown tint overrides the drawable's own colours.
            Icon(
                painter = painterResource(id = R.drawable.ic_crown),
                contentDescription = null,
                tint = Color(0xFFFFD700),
                modifier = Modifier.size(18.dp)
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = "BEST VALUE",
                fontSize = 12.sp,
                color = Color(0xFFFF8C00),
                fontFamily = FontFamily(Font(R.font.dmsans_semibold)),
                lineHeight = 24.sp
            )
        }
        // The 12dp and 4dp spacers separate the pill from the title and the title from the
        // subtitle.
        Spacer(modifier = Modifier.height(12.dp))
        // Main title
        Text(
            text = "Generate More, Faster",
            fontSize = 20.sp,
            color = Color.Black,
            fontFamily = FontFamily(Font(R.font.dmsans_bold)),
            letterSpacing = 0.sp,
            lineHeight = 24.sp
        )
        Spacer(modifier = Modifier.height(4.dp))
        // Subtitle
        Text(
            text = "The only way to increase your energy limits & generation speed",
            fontSize = 14.sp,
            color = Color.Gray,
            fontFamily = FontFamily(Font(R.font.dmsans_medium)),
            letterSpacing = 0.sp,
            lineHeight = 18.sp
        )
    }
}

/**
 * Lays out the energy shop header and the package tiles. The first three packages fill the top
 * row, and all remaining packages share a second row. Tapping a tile passes that package's id to
 * onPackageClick. For example, seven packages give rows of three and four; each tile's width is
 * its row's width divided by its count, so the rows can differ.
 */
@Composable
internal fun EnergyShopSection(
    packages: List<EnergyPackage>,
    onPackageClick: (String) -> Unit
) {
    Column {
        // Header
        Row(
            modifier = Modifier.padding(top = 0.dp, bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color.Unspecified keeps the bolt drawable's own colours.
            Icon(
                painter = painterResource(id = R.drawable.ic_energy_bolt),
                contentDescription = null,
                tint = Color.Unspecified,
                modifier = Modifier.size(20.dp)
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "Energy Shop",
                fontSize = 18.sp,
                color = Color.Black,
                fontFamily = FontFamily(Font(R.font.dmsans_bold)),
                letterSpacing = 0.sp
            )
        }

        // Energy packages grid
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // First row - up to 3 packages
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // take(3) returns fewer items for a short list, so one or two packages still fill
                // the row's width between them, and an empty list gives an empty row.
                packages.take(3).forEach { pkg ->
                    EnergyPackageCard(
                        energyPackage = pkg,
                        onClick = { onPackageClick(pkg.id) },
                        modifier = Modifier.weight(1f)
                    )
                }
            }

            // This badge is always drawn, even when packages is empty. offset shifts it 68dp right
            // and 4dp up without moving its layout slot, and zIndex(1f) draws it above both
            // package rows, so it overlaps the top row's edge.
            Text(
                text = "POPULAR",
                fontSize = 9.sp,
                color = Color.White,
                fontFamily = FontFamily(Font(R.font.dmsans_bold)),
                lineHeight = 13.sp,
                modifier = Modifier
                    .align(Alignment.Start)
                    .offset(68.dp, (-4).dp)
                    .zIndex(1f)
                    .background(
                        color = Color(0xFFEA332F),
                        shape = RoundedCornerShape(8.dp, 8.dp, 8.dp, 8.dp)
                    )
                    .padding(horizontal = 6.dp, vertical = 2.dp)
            )

            // Second row - remaining packages (if there are more than 3)
            if (packages.size > 3) {
                // Offsetting the row 26dp upward pulls it back over the space that the badge still
                // takes in the column's layout. The offset is visual only, so the column keeps
                // that space below the row.
                Row(
                    modifier = Modifier.fillMaxWidth().offset(y = (-26).dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // drop(3) takes every package after the third, so the second row is not
                    // limited to three tiles.
                    packages.drop(3).forEach { pkg ->
                        EnergyPackageCard(
                            energyPackage = pkg,
                            onClick = { onPackageClick(pkg.id) },
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Static centred heading for the one-time packs, shown only in the discount layout of
 * ChannelEnergyScreen.
 */
@Composable
private fun BuyEnergyPacksSection() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 0.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "Buy Energy Packs",
            fontSize = 17.sp,
            color = Color.Black,
            fontFamily = FontFamily(Font(R.font.dmsans_semibold)),
            letterSpacing = 0.sp,
            modifier = Modifier.padding(top = 0.dp, bottom = 0.dp),
            lineHeight = 20.sp,
            textAlign = TextAlign.Center
        )
        // The subtitle uses a colour resource while the title uses a fixed black, so only the
        // subtitle follows any theme-specific values in that resource.
        Text(
            text = "One-time purchases • No increased limits",
            fontSize = 12.sp,
            color = colorResource(R.color.sochat_light_text_gray),
            fontFamily = FontFamily(Font(R.font.dmsans_semibold)),
            letterSpacing = 0.sp,
            modifier = Modifier.padding(bottom = 0.dp),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Screen entry point: reads everything from state and sends upgrade taps through onEvent.
 * Navigation comes either from the back button or from events collected from the optional flow.
 * Sections are added to the list only when their conditions hold. For example, PLUS with a
 * first-package discount shows all six sections. GIGA_MAX with a discount shows only best value
 * and the upgrade banner. A null subscription with a discount shows the separator, header, shop
 * and usage info. A null subscription without a discount shows only the shop and usage info.
 */
@Composable
@Preview(showBackground = true)
fun ChannelEnergyScreen(
    state: ChannelEnergyState,
    onEvent: (ChannelEnergyUiEvent) -> Unit,
    onNavigateBack: () -> Unit,
    onNavigateToPaywall: (String) -> Unit,
    onNavigateToEnergyBuying: (String) -> Unit,
    events: Flow<ChannelEnergyEvent>? = null,
) {
    // Only the first package's discount decides whether the discount sections are shown
    val hasDiscountBadge = state.energyPackages.isNotEmpty() &&
        state.energyPackages.getOrNull(0)?.discountDesc?.isNotEmpty() == true
    // A null subscriptionType is not GIGA_MAX, so the shop and usage sections still show when the
    // plan is unknown.
    val shouldShowSubscriptionSection = state.subscriptionType != SubscriptionType.GIGA_MAX

    // Listen for UI events
    LaunchedEffect(events) {
        // The effect is keyed on the flow instance: passing a new flow cancels the old collection
        // and starts a new one. A null flow collects nothing. Paywall and energy-buying navigation
        // reach the screen only through this collector.
        events?.collect(ChannelEnergyEventCollector(onNavigateToPaywall, onNavigateToEnergyBuying))
    }

    // The outer Column stacks the fixed-height toolbar above the list, so only the list scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF0F1F5))
    ) {
        // Custom toolbar
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.toolbar_height)),
            contentAlignment = Alignment.CenterStart
        ) {
            // Back button
            IconButton(
                onClick = onNavigateBack,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(horizontal = 4.dp)
            ) {
                // The chevron fills the whole IconButton minus 4dp, and the label below it is
                // drawn in the same button, so both share one tap target.
                Icon(
                    painter = painterResource(id = R.drawable.ic_chevron_left),
                    contentDescription = "Back",
                    tint = colorResource(R.color.sochat_purple),
                    modifier = Modifier.fillMaxSize().padding(4.dp)
                )
                Text(stringResource(R.string.back), color = Color.White, fontSize = 12.sp,
                    modifier = Modifier.background(colorResource(R.color.sochat_purple)).padding(horizontal = 2.dp))
            }

            // The title spans the full toolbar width and is centred, so it stays centred no matter
            // how wide the back button or the balance chip are. One line with an ellipsis keeps
            // long titles from wrapping into the toolbar's fixed height.
            Text(
                text = stringResource(R.string.settings_category_channel_energy),
                fontSize = 16.sp,
                fontFamily = FontFamily(Font(R.font.dmsans_semibold)),
                color = colorResource(R.color.sochat_text_black),
                letterSpacing = 0.sp,
                modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                textAlign = TextAlign.Center,
                lineHeight = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )

            // Energy balance widget on the right
            if (state.subscriptionType != null) {
                // The chip appears only when a subscription type is known. A null type hides it,
                // even though the balance values are present in state.
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 12.dp)
                ) {
                    EnergyBalanceWidget(
                        energyBalance = state.energyBalance,
                        maxEnergy = state.maxEnergy,
                        shouldShowTimer = state.shouldShowTimer,
                        countdown = state.energyRechargeCountdown
                    )
                }
            }
        }

        // Lazy column with all composables
        LazyColumn(
            modifier = Modifier
                .fillMaxSize(),
            flingBehavior = ScrollableDefaults.flingBehavior(),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ) {
            // Best value section - only show if has discount and a subscription
            if (hasDiscountBadge && state.subscriptionType != null) {
                // Stable string keys let the LazyColumn keep each section's state when others
                // appear or disappear as the plan or discount changes.
                item(key = "best_value") {
                    BestValueSection()
                }
            }

            // Upgrade banner - only show if has discount and a subscription
            if (hasDiscountBadge && state.subscriptionType != null) {
                item(key = "upgrade_banner") {
                    // The lambda reads state.subscriptionType again when the item composes; let
                    // draws the banner only if that read is non-null.
                    state.subscriptionType?.let { subscriptionType ->
                        UpgradeBanner(
                            subscriptionType = subscriptionType,
                            onUpgradeClick = { onEvent(ChannelEnergyUiEvent.OnUpgradeClicked) }
                        )
                    }
                }
            }

            // "Or" separator and energy packs header - only show if has discount and not GIGA_MAX
            if (hasDiscountBadge && shouldShowSubscriptionSection) {
                // The separator is only vertical space between the upgrade banner and the packs
                // header.
                item(key = "or_separator") {
                    Spacer(modifier = Modifier.height(16.dp))
                }
                // Gated on shouldShowSubscriptionSection rather than on a non-null subscription,
                // unlike the two items above, so a null plan with a discount shows this header
                // without the banner above it.
                item(key = "energy_packs_header") {
                    BuyEnergyPacksSection()
                }
            }

            // Energy packages shop - only show if not GIGA_MAX
            if (shouldShowSubscriptionSection) {
                item(key = "energy_shop") {
                    // The value returned by ChannelEnergyShopItem(state, onEvent) is created again
                    // each time this item recomposes, and its Content is called with that value as
                    // the receiver.
                    with(ChannelEnergyShopItem(state, onEvent)) { Content() }
                }
            }

            // Energy usage info section - only show if not GIGA_MAX
            if (shouldShowSubscriptionSection) {
                // Hidden together with the shop for GIGA_MAX, so that plan's list holds at most
                // the best-value and upgrade items.
                item(key = "energy_usage_info") {
                    EnergyUsageInfoSection()
                }
            }
        }
    }
}

// Energy balance chip with an animated count-up of the balance
@Composable
private fun EnergyBalanceWidget(energyBalance: Int, maxEnergy: Int, shouldShowTimer: Boolean, countdown: String) {
    // A zero maximum hides the whole chip, so no "x/0" ratio is ever shown.
    if (maxEnergy == 0) {
        return
    }

    // Animated energy balance value
    val animatedEnergyBalance = remember { Animatable(energyBalance.toFloat()) }

    // The effect restarts on every new energyBalance and compares it with the value on screen. A
    // rise counts up over 1250ms, e.g. 40 to 100. A drop or no change jumps straight there, e.g.
    // 100 to 90. If a rise arrives mid-animation, say 120 while showing 70, the old coroutine is
    // cancelled and the count-up runs from 70 to 120.
    LaunchedEffect(energyBalance) {
        // Only animate if energy increased
        if (energyBalance > animatedEnergyBalance.value.toInt()) {
            animatedEnergyBalance.animateTo(
                targetValue = energyBalance.toFloat(),
                animationSpec = tween(
                    durationMillis = 1250,
                    easing = FastOutSlowInEasing
                )
            )
        } else {
            // On first composition the Animatable already holds the balance, so this snap changes
            // nothing on screen.
            animatedEnergyBalance.snapTo(energyBalance.toFloat())
        }
    }

    // A fixed visible = true means this wrapper never hides the chip; only the maxEnergy check
    // above removes it.
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        // Energy balance chip
        AnimatedVisibility(
            visible = true,
            enter = fadeIn(animationSpec = tween(300))
        ) {
            Row(
                modifier = Modifier
                    .background(
                        color = Color(0xFFF4F6FA),
                        shape = RoundedCornerShape(10.dp)
                    )
                    .padding(horizontal = 6.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_energy_bolt),
                    contentDescription = null,
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .size(18.dp)
                )
                // The displayed number truncates the animated float with toInt, so 99.7 shows as
                // 99 and the count only reaches the target at the end.
                Spacer(modifier = Modifier.width(4.dp))

                // Dynamic chip showing current/max energy with animated actual energy value
                Text(
                    text = animatedEnergyBalance.value.toInt().toString(),
                    fontSize = 16.sp,
                    color = colorResource(R.color.sochat_text_black),
                    fontFamily = FontFamily(Font(R.font.dmsans_bold)),
                    letterSpacing = 0.sp
                )
                // The slash and the maximum use the grey text colour, so only the current balance
                // stands out.
                Text(
                    text = "/",
                    fontSize = 16.sp,
                    color = colorResource(R.color.sochat_text_grey),
                    fontFamily = FontFamily(Font(R.font.dmsans_semibold)),
                    letterSpacing = 0.sp,
                    modifier = Modifier.padding(horizontal = 2.dp)
                )
                // The maximum is not animated and changes at once when maxEnergy changes.
                Text(
                    text = maxEnergy.toString(),
                    fontSize = 16.sp,
                    color = colorResource(R.color.sochat_text_grey),
                    fontFamily = FontFamily(Font(R.font.dmsans_bold)),
                    letterSpacing = 0.sp
                )
            }
        }
    }
}
