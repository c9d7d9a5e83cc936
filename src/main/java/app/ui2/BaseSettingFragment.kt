/*
 * Builds a settings screen from the SettingItem list a subclass returns: items are grouped by
 * sectionId into one card per section, and each item becomes a row whose detail text and accessory
 * depend on its type. Rows get borders and skin values according to their position in the section.
 * Each row carries its rule, type and callbacks as view tags. Rows with a dynamicShow,
 * dynamicRedDot or onToggle callback are also kept in itemViews. refreshDynamicItems re-evaluates
 * those callbacks on every onResume and whenever refreshList is called.
 */
package app.ui2

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.InputType
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.arch.AppFragment
import app.binding.BaseSettingBinding
import app.ui.ClickHandler
import com.qmuiteam.qmui.util.QMUIViewHelper as Constants
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIResHelper
import app.view.SettingItem as SettingItemView
import app.view.SettingSectionView
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinBuilder
import com.qmuiteam.qmui.skin.QMUISkinHelper as SkinUtils
import com.brarovik.tptp.ui.views.SwitchButton
import java.io.Serializable

abstract class BaseSettingFragment :
    BaseFragment<BaseSettingBinding>(BaseSettingBinding::class.java) {
    /**
     * Holds only rows that have at least one of dynamicShow, dynamicRedDot or onToggle, so rows
     * without those callbacks are never revisited after the first build. Rows are added on each
     * onFirstViewCreated call, and nothing here ever clears the list.
     */
    private val itemViews = ArrayList<SettingItemView>()

    /**
     * 定义一个item配置的数据类
     */
    data class SettingItem @JvmOverloads constructor(
        val menuId: Int,                 // 设置项的唯一ID
        val nameResId: Int,              // 标题的Res ID（可以根据语言变化）
        val type: Int,                   // 值的展示类型（-1到4）
        val rule: Serializable?,         // 不同类型对应的值控制参数（InputRule，或下拉选项数组）
        val value: Any?,                 // 初始值或可变值的容器
        val maxLength: Int,              // 左图标（没有可填0）
        val sectionId: Int = 0,
        val groupText: String? = null,
        val dynamicShow: (() -> Boolean)? = null,
        val dynamicRedDot: (() -> Boolean)? = null,
        val onToggle: (() -> Boolean)? = null,   // whether the row is enabled
        val actionApplyUserInput: ((Any?) -> Unit)? = null   // also given each value the user enters
    ) {
        // Named type codes. onFirstViewCreated matches on the raw numbers -1 to 4, and for 4 it
        // shows the value masked with asterisks.
        companion object {
            const val TYPE_TEXT = -1
            const val TYPE_NAVIGATE = 0
            const val TYPE_EDITTEXT = 1
            const val TYPE_SWITCH = 2
            const val TYPE_SPINNER_SELECT = 3
        }
    }

    /**
     * Read only once, when onFirstViewCreated builds the top bar. setTitle therefore has an effect
     * only if it is called before that, and later calls leave the bar unchanged.
     */
    private var title: String = ""
    /**
     * One listener instance is shared by every row, and each row's view id is its menuId.
     */
    private val itemClickListener = ClickHandler(17, this)

    fun setTitle(title: String) {
        this.title = title
    }

    /**
     * Opens a sub-screen of this settings screen, with a back stack entry.
     */
    fun showFragment(fragment: AppFragment): Int = startFragment(fragment)

    /** The names the row click (SettingSelectAction) uses for setItemValue, refreshDynamicItems and onItemClick. */
    fun saveSetting(id: Int, value: Any?) = setItemValue(id, value)

    fun refreshList() = refreshDynamicItems()

    fun inputText(id: Int, name: String, updateDetailText: UpdateDetailText?) = onItemClick(id, name, updateDetailText)

    /**
     * This is final so subclasses supply content through getSettingItems rather than by
     * changing the layout code.
     */
    final override fun onFirstViewCreated() {
        topBar.addLeftImageButton(
            com.brarovik.paywizard.demo.R.drawable.icon_arrow_back,
            com.brarovik.paywizard.demo.R.id.topbar_left_button
        )
            .setOnClickListener(ClickDispatcher(10, this))

        topBar.setTitle(title)

        // getSettingItems is called once per view creation. An empty list produces no cards at
        // all.
        val settingItems = getSettingItems()
        // 15dp, used as the left inset of the dividers between rows inside a section.
        val margin = DeviceInitializer.dp2px(15, context)
        val grouped = settingItems.groupBy { it.sectionId }

        // Sections are laid out in ascending sectionId order. Within a section, groupBy keeps the
        // order returned by getSettingItems.
        val sortedSections = grouped.toSortedMap()

        // Example: items with sectionIds 2, 0, 2 give a card for section 0 first, then a card for
        // section 2 that holds its two items in list order.
        for ((_, itemsInSection) in sortedSections) {
            // Each section gets its own card with a 12dp top margin, a 12dp corner radius and a
            // 1dp elevation. useCompatPadding adds padding so the shadow is drawn inside the
            // card's bounds.
            val cardView = CardView(requireContext()).apply {
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = DeviceInitializer.dp2px(12, context)
                }
                setCardBackgroundColor(ContextCompat.getColor(requireContext(), com.brarovik.paywizard.demo.R.color.qmui_config_color_white))
                radius = DeviceInitializer.dp2px(12, context).toFloat()
                cardElevation = DeviceInitializer.dp2px(1, context).toFloat()
                preventCornerOverlap = true
                useCompatPadding = true
            }

            // A new group view is made for each card, and each card's Section builder is appended
            // to it further down.
            val groupLayout = SettingSectionView(requireContext()).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            // Collects this section's rows and title along with its icon and divider sizes. The
            // border and icon loops below read these values back.
            val builder = SettingSection(context).apply {
                iconWidth =
                    DeviceInitializer.dp2px(20, this@BaseSettingFragment.context)
                iconHeight =
                    DeviceInitializer.dp2px(20, this@BaseSettingFragment.context)
                dividerInsetLeft = margin
                dividerInsetRight = 0
            }

            val itemSectionName =
                itemsInSection.firstOrNull()?.groupText // Get section name from first item
            if (itemSectionName != null) {
                builder.setTitle(itemSectionName)
            }

            for (item in itemsInSection) {
                val title = getString(item.nameResId)

                // Row height comes from the theme's qmui_list_item_height. The icon, detail text
                // and accessory start cleared, and the type switch below fills them in.
                val settingItemView =
                    SettingItemView(groupLayout.context).apply {
                        orientation = LinearLayout.VERTICAL
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ThemeAttrUtils.getAttrDimen(
                                com.brarovik.paywizard.demo.R.attr.qmui_list_item_height,
                                context
                            )
                        )
                        setImageDrawable(null)
                        text = title
                        setDetailText(null)
                        setAccessoryType(0)
                    }

                // The view id is the menuId, so menuIds need to be distinct across all sections
                // for the ids on this screen to be unique.
                settingItemView.id = item.menuId
                settingItemView.text = getString(item.nameResId)

                // A nonzero maxLength is passed to ContextCompat.getDrawable as a drawable
                // resource id for the row's icon. A value of 0 leaves the icon cleared.
                if (item.maxLength != 0) {
                    settingItemView.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            item.maxLength
                        )
                    )
                }

                // The row carries its rule, type and callbacks as view tags, so code holding only
                // the view can recover them. refreshDynamicItems reads back the dynamic-show,
                // red-dot and enable tags.
                settingItemView.setTag(
                    com.brarovik.paywizard.demo.R.id.setting_item_tag_valuecontrol,
                    item.rule
                )
                settingItemView.setTag(
                    com.brarovik.paywizard.demo.R.id.setting_item_tag_valuetype,
                    item.type
                )
                settingItemView.setTag(
                    com.brarovik.paywizard.demo.R.id.setting_item_tag_apply_input,
                    item.actionApplyUserInput
                )
                settingItemView.setTag(
                    com.brarovik.paywizard.demo.R.id.setting_item_tag_dynamic_show,
                    item.dynamicShow
                )
                settingItemView.setTag(
                    com.brarovik.paywizard.demo.R.id.setting_item_tag_dynamic_reddot,
                    item.dynamicRedDot
                )
                settingItemView.setTag(
                    com.brarovik.paywizard.demo.R.id.setting_item_tag_dynamic_enable,
                    item.onToggle
                )

                // value is cast according to the type below, so its runtime type has to match:
                // CharSequence or null for -1, 1 and 4, a non-null Boolean for 2, and a non-null
                // Int for 3. A mismatch makes the cast throw.
                val value = item.value

                // A type not listed here, such as 5, keeps only the defaults set when the row was
                // created.
                when (item.type) {
                    -1 -> {
                        settingItemView.setAccessoryType(0)
                        settingItemView.setDetailText(value as CharSequence?)
                    }

                    0 -> {
                        settingItemView.setAccessoryType(1)
                    }

                    // The switch is added only when the accessory type actually became 3. The row
                    // itself is set disabled here. If the item also has onToggle, the block below
                    // overwrites isEnabled with that result and also sets the enabled state of
                    // accessoryContainerView's first child.
                    2 -> {
                        settingItemView.setAccessoryType(3)
                        val switchButton = SwitchButton(context)
                        switchButton.isChecked = value as Boolean
                        switchButton.layoutParams =
                            ViewGroup.LayoutParams(
                                DeviceInitializer.dp2px(50, context),
                                DeviceInitializer.dp2px(28, context)
                            )
                        if (settingItemView.currentAccessoryType == 3) {
                            settingItemView.accessoryView.addView(switchButton)
                        }
                        switchButton.setOnCheckedChangeListener(SwitchItemListener(this, item))
                        settingItemView.isEnabled = false
                    }

                    // Example: a rule of ["Off", "On"] with value 1 shows "On". The value must be
                    // a valid index into the rule array, otherwise the array lookup throws.
                    3 -> {
                        // 显示valueControl中initValue索引对应的选项
                        val items: Array<String> = item.rule as Array<String>
                        val selIdx = value as Int
                        val showText = items[selIdx]
                        settingItemView.setDetailText(showText)
                    }

                    // The mask has one asterisk per character, so "abc" becomes "***". A null
                    // value leaves the detail text as it was cleared above.
                    4 -> {
                        // 输入框设置
                        val textView = settingItemView.detailTextView
                        textView.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
                        textView.maxWidth = DeviceInitializer.dp2px(160, context)
                        if (value != null) {
                            // 先对value进行星号遮盖
                            val stars = CharArray((value as CharSequence).length) { '*' }
                            val mask = String(stars)
                            settingItemView.setDetailText(mask)
                        }
                    }

                    // Same as -1 except that the detail text is capped at 160dp wide.
                    1 -> {
                        settingItemView.detailTextView.maxWidth =
                            DeviceInitializer.dp2px(160, context)
                        settingItemView.setDetailText(value as CharSequence?)
                    }
                }

                // Only rows that have a dynamic callback are evaluated here and recorded in
                // itemViews. This block repeats refreshDynamicItems' per-row logic, so a change to
                // one needs the same change in the other.
                if (item.dynamicShow != null || item.dynamicRedDot != null || item.onToggle != null) {
                    if (item.dynamicShow != null) {
                        settingItemView.visibility = if (item.dynamicShow.invoke()) View.VISIBLE else View.GONE
                    }
                    
                    // tipShown becomes 1 when the check is true and goes back to 0 only if it was
                    // 1, so any other value is left alone. updateTipLayout runs only when the
                    // value actually changed.
                    if (item.dynamicRedDot != null) {
                        val show = item.dynamicRedDot.invoke()
                        val oldTip = settingItemView.tipShown
                        if (show) {
                            settingItemView.tipShown = 1
                        } else if (oldTip == 1) {
                            settingItemView.tipShown = 0
                        }
                        if (oldTip != settingItemView.tipShown) {
                            settingItemView.updateTipLayout()
                        }
                    }
                    
                    // onToggle is invoked three times per row: once for the row, once for the
                    // first accessory child and once for the title color. It must give the same
                    // answer each time. true gives colorblack text, and false gives
                    // app_color_description.
                    if (item.onToggle != null) {
                        settingItemView.isEnabled = item.onToggle.invoke()
                        settingItemView.accessoryContainerView.getChildAt(0)?.isEnabled = item.onToggle.invoke()
                        settingItemView.textView.setTextColor(
                            resources.getColor(
                                if (item.onToggle.invoke()) com.brarovik.paywizard.demo.R.color.colorblack
                                else com.brarovik.paywizard.demo.R.color.app_color_description
                            )
                        )
                    }
                    
                    itemViews.add(settingItemView)
                }

                settingItemView.setOnClickListener(itemClickListener)

                // Keys run 0, 1, 2 and so on in list order, and the border loop relies on that
                // when it reads rows back with get(i).
                builder.items.append(builder.items.size(), settingItemView)

                val itemSectionName = item.groupText // Get section name from item
                // Each non-null groupText replaces the title, so the last non-null one in the
                // section wins. For example, groupText values "A", null, "B" end with the title
                // "B".
                if (itemSectionName != null) {
                    builder.setTitle(itemSectionName)
                }
            }

            // When no item in the section had a groupText, an empty title is set. Then titleView,
            // if present, is added above the rows.
            if (builder.titleView == null) {
                builder.setTitle("")
            }

            builder.titleView?.let {
                groupLayout.addView(it)
            }

            val count = builder.items.size()
            // The skin value is built once per section and applied to every row. The builder is
            // released right after build because only the built value is used afterwards.
            val skinBuilder = SkinBuilder.acquire().also { info ->
                info.background(com.brarovik.paywizard.demo.R.attr.qmui_skin_support_s_common_list_bg)
                info.custom(
                    "topSeparator",
                    com.brarovik.paywizard.demo.R.attr.qmui_skin_support_common_list_separator_color.toString()
                )
                info.custom(
                    "bottomSeparator",
                    com.brarovik.paywizard.demo.R.attr.qmui_skin_support_common_list_separator_color.toString()
                )
            }
            val traverseInfo = skinBuilder.build()

            SkinBuilder.release(skinBuilder)

            // Resolved once from the group view's theme and used for every divider in this
            // section.
            val separatorColor = ThemeAttrUtils.getAttrColor(
                com.brarovik.paywizard.demo.R.attr.qmui_skin_support_common_list_separator_color,
                groupLayout.context.theme
            )

            // Example with three rows: row 0 gets a full-width top line and a bottom line inset
            // 15dp on the left, row 1 gets the same inset bottom line, and row 2 gets a full-width
            // bottom line. A single row gets full-width lines on both top and bottom.
            for (i in 0 until count) {
                val itemView = builder.items.get(i)

                val skinDrawable = ThemeAttrUtils.getAttrDrawable(
                    com.brarovik.paywizard.demo.R.attr.qmui_skin_support_s_common_list_bg,
                    groupLayout.context,
                    SkinUtils.getSkinTheme(groupLayout)
                )

                // Each row gets a mutated drawable, so a state change on one row's background does
                // not affect others built from the same resource.
                Constants.setBackground(itemView, skinDrawable?.mutate())
                SkinUtils.setSkinValue(itemView, traverseInfo)

                // 首项画上分割线，末项的下分割线不缩进，中间项的下分割线按section设置缩进
                if (count == 1) {
                    itemView.border.apply {
                        topInsetLeft = 0
                        topInsetRight = 0
                        topDividerHeight = 1
                        topDividerColor = separatorColor
                    }
                    itemView.invalidate()
                    itemView.border.apply {
                        bottomInsetLeft = 0
                        bottomInsetRight = 0
                        bottomDividerColor = separatorColor
                        bottomDividerHeight = 1
                    }
                    itemView.invalidate()
                } else if (i == 0) {
                    itemView.border.apply {
                        topInsetLeft = 0
                        topInsetRight = 0
                        topDividerHeight = 1
                        topDividerColor = separatorColor
                    }
                    itemView.invalidate()
                    itemView.border.apply {
                        bottomInsetLeft = builder.dividerInsetLeft
                        bottomInsetRight = builder.dividerInsetRight
                        bottomDividerColor = separatorColor
                        bottomDividerHeight = 1
                    }
                    itemView.invalidate()
                } else if (i == count - 1) {
                    itemView.border.apply {
                        bottomInsetLeft = 0
                        bottomInsetRight = 0
                        bottomDividerColor = separatorColor
                        bottomDividerHeight = 1
                    }
                    itemView.invalidate()
                } else {
                    itemView.border.apply {
                        bottomInsetLeft = builder.dividerInsetLeft
                        bottomInsetRight = builder.dividerInsetRight
                        bottomDividerColor = separatorColor
                        bottomDividerHeight = 1
                    }
                    itemView.invalidate()
                }
                // Applies the 20dp icon size. The cast requires the icon's layout params to be
                // ConstraintLayout.LayoutParams.
                val content =
                    itemView.iconView.layoutParams as ConstraintLayout.LayoutParams
                itemView.iconView.apply {
                    content.width = builder.iconWidth
                    content.height = builder.iconHeight
                }.layoutParams = content
                groupLayout.addView(itemView)
            }

            // index equals the current size, so the builder is appended after any sections the
            // group view already holds.
            val index = groupLayout.sections.size()
            groupLayout.sections.append(index, builder)
            cardView.addView(groupLayout)
            // Cards are added to containerLayout in ascending sectionId order.
            binding.containerLayout.addView(cardView)
        }

    }

    /**
     * 当某个设置项被用户操作后的回调，返回itemId和新的值
     */
    abstract fun setItemValue(id: Int, value: Any?)

    /**
     * Constructs the list of setting items.
     */
    abstract fun getSettingItems(): ArrayList<SettingItem>

    // 子类实现以执行条目编辑操作
    abstract fun onItemClick(id: Int, name: String, updateDetailText: UpdateDetailText?)

    class SettingSection(context: Context?) : SettingSectionView.Section(context)

    /**
     * Handed to onItemClick so a subclass can show a new value in the clicked row's detail text.
     */
    fun interface UpdateDetailText {
        fun update(detailText: CharSequence?)
    }

    final override fun getLayoutId(): Int =
        com.brarovik.paywizard.demo.R.layout.base_setting

    override fun dismissProgress() {

    }

    final override fun showMessage(message: String?) {
        Log.d("BaseSettingFragment", "updateMessage:$message")
    }

    /**
     * Because every resume re-runs the dynamic checks, conditions that changed while another
     * screen was on top show up when this one returns.
     */
    final override fun onResume() {
        super.onResume()
        refreshDynamicItems()
    }

    /**
     * Reads each kept row's callbacks back from its tags rather than from the SettingItem list, so
     * no item list is needed here. Rows that are not in itemViews are skipped.
     */
    fun refreshDynamicItems() {
        for (itemView in itemViews) {
            val showCheck = itemView.getTag(com.brarovik.paywizard.demo.R.id.setting_item_tag_dynamic_show) as (() -> Boolean)?
            val redDotCheck = itemView.getTag(com.brarovik.paywizard.demo.R.id.setting_item_tag_dynamic_reddot) as (() -> Boolean)?
            val enableCheck = itemView.getTag(com.brarovik.paywizard.demo.R.id.setting_item_tag_dynamic_enable) as (() -> Boolean)?
            
            if (showCheck != null) {
                itemView.visibility = if (showCheck.invoke()) View.VISIBLE else View.GONE
            }
            
            // Example: tipShown 0 with the check true becomes 1 and triggers a relayout. tipShown
            // 1 with the check true stays 1, and no relayout happens.
            if (redDotCheck != null) {
                val show = redDotCheck.invoke()
                val oldTip = itemView.tipShown
                if (show) {
                    itemView.tipShown = 1
                } else if (oldTip == 1) {
                    itemView.tipShown = 0
                }
                if (oldTip != itemView.tipShown) {
                    itemView.updateTipLayout()
                }
            }
            
            // Uses the same three-call pattern as at build time, so enableCheck must give a stable
            // result.
            if (enableCheck != null) {
                itemView.isEnabled = enableCheck.invoke()
                itemView.accessoryContainerView.getChildAt(0)?.isEnabled = enableCheck.invoke()
                itemView.textView.setTextColor(
                    resources.getColor(
                        if (enableCheck.invoke()) com.brarovik.paywizard.demo.R.color.colorblack
                        else com.brarovik.paywizard.demo.R.color.app_color_description
                    )
                )
            }
        }
    }
}

/**
 * The dp helper in the argument order this file calls it with.
 */
private object DeviceInitializer {
    /**
     * Only swaps the argument order for QMUIDisplayHelper.dp2px, so dp2px(15, context) gives the
     * pixel size of 15dp.
     */
    fun dp2px(dp: Int, context: Context?): Int = QMUIDisplayHelper.dp2px(context, dp)
}

/**
 * QMUI's theme attribute lookups in the argument order this file calls them with.
 */
private object ThemeAttrUtils {
    fun getAttrDimen(attr: Int, context: Context): Int = QMUIResHelper.getAttrDimen(context, attr)

    fun getAttrColor(attr: Int, theme: Resources.Theme): Int = QMUIResHelper.getAttrColor(theme, attr)

    fun getAttrDrawable(attr: Int, context: Context, theme: Resources.Theme?): Drawable? =
        QMUIResHelper.getAttrDrawable(context, theme, attr)
}
