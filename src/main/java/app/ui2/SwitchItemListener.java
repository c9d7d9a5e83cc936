package app.ui2;

import com.brarovik.tptp.ui.views.SwitchButton;

/**
 * Handles a settings switch toggle. It first stores the new value through the owner's setItemValue
 * under the item's menu id. It then passes the value to the item's optional apply callback. Last,
 * it calls refreshDynamicItems, so entries that depend on the value redraw after both steps.
 */
public final class SwitchItemListener implements SwitchButton.OnCheckedChangeListener {
    public final BaseSettingFragment owner;
    public final BaseSettingFragment.SettingItem item;

    public SwitchItemListener(BaseSettingFragment owner, BaseSettingFragment.SettingItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onCheckedChanged(boolean checked) {
        BaseSettingFragment fragment = this.owner;
        BaseSettingFragment.SettingItem item = this.item;
        fragment.setItemValue(item.getMenuId(), Boolean.valueOf(checked));
        if (item.getActionApplyUserInput() != null) {
            item.getActionApplyUserInput().invoke(Boolean.valueOf(checked));
        }
        fragment.refreshDynamicItems();
    }
}
