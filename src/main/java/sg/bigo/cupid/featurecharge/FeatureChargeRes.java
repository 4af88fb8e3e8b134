/*
 * Groups the charge screens' generated resource ids into nested holders by kind: layouts, strings,
 * drawables, view ids and styleables. Other code reads each id through these alias names, and some
 * aliases differ from the R names they hold.
 */
package sg.bigo.cupid.featurecharge;

/**
 * The charge screens' resource ids under the names their files read (the code gives no numbers:
 * each is the generated R id).
 */
public final class FeatureChargeRes {
    public static final class ChargeLayoutRes {
        public static final int charge_item_charge_rose = R.layout.charge_item_charge_rose;
        public static final int charge_view_charge_type_select = R.layout.charge_view_charge_type_select;
    }

    /**
     * The labels of the two payment types, their failure messages, and the cancel, network error
     * and success messages.
     */
    public static final class ChargeStringRes {
        /**
         * The alias is charge_type_wechat, but it holds R.string.charge_wechat;
         * charge_type_zhifubao likewise holds R.string.charge_zhifubao.
         */
        public static final int charge_type_wechat = R.string.charge_wechat;
        public static final int charge_type_zhifubao = R.string.charge_zhifubao;
        public static final int charge_alipay_fail_code_n = R.string.charge_alipay_fail_code_n;
        public static final int charge_wechat_fail_code_n = R.string.charge_wechat_fail_code_n;
        public static final int charge_cancel = R.string.charge_cancel;
        public static final int charge_net_error = R.string.charge_net_error;
        public static final int charge_success = R.string.charge_success;
    }

    /**
     * Selected and unselected backgrounds, the normal type-select background, each payment type's
     * icon, and the select and unselect marks.
     */
    public static final class ChargeDrawableRes {
        public static final int charge_bg_charge_selected = R.drawable.charge_bg_charge_selected;
        public static final int charge_bg_charge_unselected = R.drawable.charge_bg_charge_unselected;
        public static final int charge_bg_type_select_normal = R.drawable.charge_bg_type_select_normal;
        public static final int charge_ic_wechat_recharge = R.drawable.charge_ic_wechat_recharge;
        public static final int charge_ic_zhifubao_recharge = R.drawable.charge_ic_zhifubao_recharge;
        public static final int charge_type_select = R.drawable.charge_type_select;
        public static final int charge_type_unselect = R.drawable.charge_type_unselect;
    }

    public static final class ChargeIdRes {
        public static final int ivRechargeType = R.id.ivRechargeType;
        public static final int ivRechargeTypeName = R.id.tvRechargeTypeName;
        public static final int ivSelect = R.id.ivSelect;
        public static final int tvRoseCount = R.id.tvRoseCount;
        public static final int tvRosePrise = R.id.tvRosePrise;
    }

    public static final class ChargeStyleableRes {
        /**
         * The array lists the attribute ids of the RechargeTypeView styleable. The two ints below
         * are indexes into that array, as read with obtainStyledAttributes.
         */
        public static final int[] RechargeTypeItemView = R.styleable.RechargeTypeView;
        public static final int RechargeTypeItemView_charge_type = R.styleable.RechargeTypeView_charge_type;
        public static final int RechargeTypeItemView_select = R.styleable.RechargeTypeView_select;
    }
}
