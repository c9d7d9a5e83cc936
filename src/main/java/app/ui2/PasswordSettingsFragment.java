/*
 * Settings screen listing eight password entries; clicking one reads the current password from the
 * app-wide terminal configuration and opens ModifyPasswordFragment, whose callback saves the
 * edited value back under the same configuration index. getSettingItems builds the rows,
 * onItemClick maps each row id to its title, configuration index and input rule, and
 * startPasswordChange does the read and the hand-off.
 */
package app.ui2;

import com.brarovik.paywizard.demo.R;

import java.util.ArrayList;

import app.validation.InputRule;
import app.nfc.TerminalApp;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PasswordSettingsFragment extends BaseSettingFragment {
    @Override
    public final ArrayList getSettingItems() {
        // Every row shares the same icon and the same fixed arguments; only its id and title
        // differ, and an id must have a matching case in onItemClick to do anything.
        return CollectionsKt.arrayListOf(new SettingItem[]{new SettingItem(R.id.setting_item_pass_admin, R.string.change_pass_admin, -1, null, null, R.drawable.icon_param_passwd_manage, 0, null, null, null, null), new SettingItem(R.id.setting_item_pass_super, R.string.change_pass_super, -1, null, null, R.drawable.icon_param_passwd_manage, 0, null, null, null, null), new SettingItem(R.id.setting_item_pass_refund, R.string.change_pass_refund, -1, null, null, R.drawable.icon_param_passwd_manage, 0, null, null, null, null), new SettingItem(R.id.setting_item_pass_reversal, R.string.change_pass_reversal, -1, null, null, R.drawable.icon_param_passwd_manage, 0, null, null, null, null), new SettingItem(R.id.setting_item_pass_moto, R.string.change_pass_moto, -1, null, null, R.drawable.icon_param_passwd_manage, 0, null, null, null, null), new SettingItem(R.id.setting_item_pass_pre_auth, R.string.change_pass_pre_auth, -1, null, null, R.drawable.icon_param_passwd_manage, 0, null, null, null, null), new SettingItem(R.id.setting_item_pass_auth_complete, R.string.change_pass_auth_complete, -1, null, null, R.drawable.icon_param_passwd_manage, 0, null, null, null, null), new SettingItem(R.id.setting_item_pass_down_param, R.string.change_pass_down_param, -1, null, null, R.drawable.icon_param_passwd_manage, 0, null, null, null, null)});
    }

    @Override
    public final void setItemValue(int id, Object value) {
    }

    @Override
    public final void onItemClick(int id, String name, UpdateDetailText updateText) {
        Intrinsics.checkNotNullParameter(name, "itemName");
        // The admin password validates with InputRule.adminPass; every other entry, the super
        // password included, uses InputRule.superPass. For example a click on the refund row reads
        // index 54 and later saves back to 54.
        switch (id) {
            case R.id.setting_item_pass_admin:
                startPasswordChange(R.string.change_pass_admin, 9, InputRule.adminPass);
                return;
            case R.id.setting_item_pass_auth_complete:
                startPasswordChange(R.string.change_pass_auth_complete, 69, InputRule.superPass);
                return;
            case R.id.setting_item_pass_down_param:
                startPasswordChange(R.string.change_pass_down_param, 70, InputRule.superPass);
                return;
            case R.id.setting_item_pass_moto:
                startPasswordChange(R.string.change_pass_moto, 66, InputRule.superPass);
                return;
            case R.id.setting_item_pass_pre_auth:
                startPasswordChange(R.string.change_pass_pre_auth, 68, InputRule.superPass);
                return;
            case R.id.setting_item_pass_refund:
                startPasswordChange(R.string.change_pass_refund, 54, InputRule.superPass);
                return;
            case R.id.setting_item_pass_reversal:
                startPasswordChange(R.string.change_pass_reversal, 55, InputRule.superPass);
                return;
            case R.id.setting_item_pass_super:
                startPasswordChange(R.string.change_pass_super, 7, InputRule.superPass);
                return;
            // Unlisted ids are ignored.
            default:
                return;
        }
    }

    /**
     * The same configIndex is used to read the old value and, through PasswordSaveCallback, to
     * write the new one, so the two can never point at different entries.
     */
    public final void startPasswordChange(int titleRes, int configIndex, InputRule inputRule) {
        String str = TerminalApp.instance.terminalConfig.getStr(configIndex);
        // Kotlin's check throws NullPointerException if the configuration has no value, so the
        // editor is never opened with a null password.
        Intrinsics.checkNotNullExpressionValue(str, "getInstance().terminalConfig.getStr(configIdx)");
        PasswordSaveCallback callback = new PasswordSaveCallback(configIndex);
        showFragment(new ModifyPasswordFragment(titleRes, str, inputRule, callback));
    }
}
