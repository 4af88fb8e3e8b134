/*
 * Holds the profile screen's generated resource ids in nested classes named like R's own (id,
 * layout, string). Code reads an id as FeatureContactInfoRes.string.x instead of going to R.
 */
package sg.bigo.cupid.featurecontactinfo;

/**
 * The profile's resource ids under the names its files read (the code gives no numbers: each is the
 * generated R id).
 */
public final class FeatureContactInfoRes {
    public static final class id {
        public static final int title = R.id.title;
        public static final int content = R.id.content;
    }

    public static final class layout {
        public static final int contactinfo_extra_info_item = R.layout.contactinfo_extra_info_item;
    }

    /**
     * The labels of the profile's extra fields, one per field, such as career, education, marital
     * status, car and house status, and living with parents.
     */
    public static final class string {
        public static final int contactinfo_car_status = R.string.contactinfo_car_status;
        public static final int contactinfo_career = R.string.contactinfo_career;
        public static final int contactinfo_character = R.string.contactinfo_character;
        public static final int contactinfo_education = R.string.contactinfo_education;
        public static final int contactinfo_house_status = R.string.contactinfo_house_status;
        public static final int contactinfo_interest = R.string.contactinfo_interest;
        public static final int contactinfo_live_parent_together = R.string.contactinfo_live_parent_together;
        public static final int contactinfo_marital_status = R.string.contactinfo_marital_status;
        public static final int contactinfo_somatotype = R.string.contactinfo_somatotype;
        public static final int contactinfo_trial_marriage = R.string.contactinfo_trial_marriage;
    }
}
