/*
 * Shows a list of profile attributes, with each row pairing a title and the label chosen for it.
 * The adapter holds two parallel lists, titles and optionIndexes, which callers fill before the
 * list binds, and the row count follows titles. On each bind, the row's title is compared against
 * localized attribute names from resources to pick which embedded JSON table turns the row's
 * numeric index into display text. Career uses a nested table addressed by a packed value. Every
 * other attribute uses a flat map keyed by the index as a decimal string.
 */
package sg.bigo.cupid.featurecontactinfo.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import android.view.LayoutInflater
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featurecontactinfo.FeatureContactInfoRes
import sg.bigo.cupid.util.JsonUtil

class ExtraInfoAdapter : RecyclerView.Adapter<ExtraInfoAdapter.ExtraInfoViewHolder>() {

    /**
     * Row titles. Each must equal one of the localized attribute strings checked in
     * onBindViewHolder for a label to be set, and its size sets the item count.
     */
    var titles: ArrayList<String> = ArrayList()
    /**
     * Selected option per row, read at the same position as titles. It must hold at least as many
     * entries as titles, or binding throws IndexOutOfBoundsException.
     */
    var optionIndexes: ArrayList<Int> = ArrayList()

    /**
     * Declared inner, so each holder keeps a reference to its adapter instance.
     */
    inner class ExtraInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var itemRoot: View? = itemView
        // Nullable because findViewById returns null when the inflated layout lacks the id;
        // binding then skips that view through the safe calls.
        var title: TextView? = itemView.findViewById(FeatureContactInfoRes.id.title)
        var content: TextView? = itemView.findViewById(FeatureContactInfoRes.id.content)
    }

    /**
     * Inflates one row. attachToRoot is false because RecyclerView adds the view to the parent
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtraInfoViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(
                FeatureContactInfoRes.layout.contactinfo_extra_info_item, parent, false
            )
        return ExtraInfoViewHolder(view)
    }

    /**
     * The title is set first, then the content is chosen by title. The JSON tables are parsed
     * again on every bind rather than kept between calls.
     */
    override fun onBindViewHolder(holder: ExtraInfoViewHolder, position: Int) {
        holder.title?.text = titles[position]
        // Matching is by text, so titles must come from the same resources and locale as these
        // getString calls. A title matching no case leaves content untouched in this call.
        when (titles[position]) {
            ResourceUtils.getString(FeatureContactInfoRes.string.contactinfo_somatotype) -> {
                // The index is turned into a string key before the lookup, so 3 becomes "3".
                holder.content?.text = JsonUtil.fromJsonMap(
                    "{\"1\":\"苗条\",\"2\":\"精瘦\",\"3\":\"匀称\",\"4\":\"标准\",\"5\":\"微胖\",\"6\":\"健壮\",\"7\":\"丰满\",\"8\":\"魁梧\"}"
                )[optionIndexes[position].toString()]
            }
            ResourceUtils.getString(FeatureContactInfoRes.string.contactinfo_education) -> {
                holder.content?.text =
                    JsonUtil.fromJsonMap("{\"1\":\"初中及以下\",\"2\":\"高中及中专\",\"3\":\"大专\",\"4\":\"本科\",\"5\":\"硕士及以上\"}")[optionIndexes[position].toString()]
            }
            ResourceUtils.getString(FeatureContactInfoRes.string.contactinfo_house_status) -> {
                holder.content?.text =
                    JsonUtil.fromJsonMap("{\"1\":\"已买房\",\"2\":\"租房中\",\"3\":\"与父母同住中\"}")[optionIndexes[position].toString()]
            }
            ResourceUtils.getString(FeatureContactInfoRes.string.contactinfo_car_status) -> {
                holder.content?.text =
                    JsonUtil.fromJsonMap("{\"1\":\"已买车\",\"2\":\"准备买车\",\"3\":\"未有购车计划\"}")[optionIndexes[position].toString()]
            }
            ResourceUtils.getString(FeatureContactInfoRes.string.contactinfo_career) -> {
                // Each top-level key is a category whose "option" object maps option keys to
                // labels, so two steps of lookup are needed, unlike the flat maps in the other
                // cases.
                val json = JSONObject(
                    "{\"1\":{\"name\":\"房产建筑\",\"option\":{\"1\":\"装修施工\",\"2\":\"销售\",\"3\":\"经纪人\",\"4\":\"设计规划\",\"5\":\"项目管理\",\"6\":\"高管\",\"7\":\"市场商务\",\"8\":\"行政人事\",\"9\":\"质检造价\",\"10\":\"开发/物业\"}},\"2\":{\"name\":\"通信电子\",\"option\":{\"1\":\"销售\",\"2\":\"生产制造\",\"3\":\"技工普工\",\"4\":\"硬件研发\",\"5\":\"工程/维护\",\"6\":\"经营管理\",\"7\":\"市场商务\",\"8\":\"行政人事\",\"9\":\"工业设计\",\"10\":\"采购物控\",\"11\":\"增值业务\"}},\"3\":{\"name\":\"服务业\",\"option\":{\"1\":\"市场销售\",\"2\":\"娱乐/餐饮\",\"3\":\"经营管理\",\"4\":\"个体/网店\",\"5\":\"交通物流\",\"6\":\"服务/接班\",\"7\":\"美容/造型师\",\"8\":\"保健\",\"9\":\"酒店/旅游\",\"10\":\"行政后勤\",\"11\":\"安保\",\"12\":\"运动健身\",\"13\":\"摄影婚庆\",\"14\":\"家政保洁\",\"15\":\"客服\"}},\"4\":{\"name\":\"医疗生物\",\"option\":{\"1\":\"销售\",\"2\":\"医生\",\"3\":\"护士/护理\",\"4\":\"保健按摩\",\"5\":\"行政人事\",\"6\":\"经营管理\",\"7\":\"市场商务\",\"8\":\"医生生产\",\"9\":\"医学研发\",\"10\":\"辅诊/药剂\",\"11\":\"宠物\"}},\"5\":{ \"name\":\"金融\",\"option\":{\"1\":\"销售/理财\",\"2\":\"银行\",\"3\":\"财税/审计\",\"4\":\"交易证券\",\"5\":\"高管\",\"6\":\"市场商务\",\"7\":\"风投/投行\",\"8\":\"担保/信贷\",\"9\":\"保险\",\"10\":\"人力资源\",\"11\":\"行政/后勤\",\"12\":\"客户服务\",\"13\":\"融资租赁\",\"14\":\"咨询服务\",\"15\":\"拍卖典当\"}},\"6\":{\"name\":\"其他\",\"option\":{\"1\":\"自由职业\",\"2\":\"社会工作者\",\"3\":\"学生\"}},\"7\":{\"name\":\"能源环保\",\"option\":{\"1\":\"能源/矿工\",\"2\":\"地质勘查\",\"3\":\"环境科学\",\"4\":\"环保\"}},\"8\":{\"name\":\"教育培训\",\"option\":{\"1\":\"市场销售\",\"2\":\"幼教\",\"3\":\"艺术体育\",\"4\":\"职业技能\",\"5\":\"培训讲师\",\"6\":\"人民教师\",\"7\":\"行政人事\",\"8\":\"教务管理\",\"9\":\"课外辅导\",\"10\":\"科研学者\",\"11\":\"中专技校\",\"12\":\"移民留学\",\"13\":\"特岗教师\"}},\"9\":{ \"name\":\"IT互联网\",\"option\":{\"1\":\"研发\",\"2\":\"设计\",\"3\":\"销售\",\"4\":\"运营/编辑\",\"5\":\"产品\",\"6\":\"市场商务\",\"7\":\"高管\",\"8\":\"运维/安全\",\"9\":\"人力/HR\",\"10\":\"行政后勤\",\"11\":\"测试\",\"12\":\"客服\",\"13\":\"项目管理\"}},\"10\":{ \"name\":\"生产/制造\",\"option\":{\"1\":\"生产管理\",\"2\":\"生产运营\",\"3\":\"销售与服务\",\"4\":\"电子/电器\",\"5\":\"汽车\",\"6\":\"机械制造\",\"7\":\"服装纺织\",\"8\":\"技工\",\"9\":\"生物/制药\",\"10\":\"医疗器械\",\"11\":\"化工\"}},\"11\":{\"name\":\"轻工贸易\",\"option\":{\"1\":\"销售\",\"2\":\"纺织服装\",\"3\":\"贸易进出口\",\"4\":\"采购\",\"5\":\"仓储/物流\",\"6\":\"食品饮料\",\"7\":\"建材家居\",\"8\":\"商贸百货\",\"9\":\"包装印刷\",\"10\":\"市场商贸\",\"11\":\"行政人事\",\"12\":\"工艺礼品\",\"13\":\"产品设计\",\"14\":\"产品研发\",\"15\":\"珠宝首饰\",\"16\":\"质检/认证\",\"17\":\"机电仪表\",\"18\":\"客服\"}},\"12\":{ \"name\":\"政法工艺\",\"option\":{\"1\":\"国家机关\",\"2\":\"事业单位\",\"3\":\"科研机构\",\"4\":\"国企\",\"5\":\"后勤人事\",\"6\":\"公安/司法\",\"7\":\"律师/法务\",\"8\":\"军队/武警\",\"9\":\"社团协会\",\"10\":\"咨询\",\"11\":\"顾问\",\"12\":\"调研\",\"13\":\"数据分析\",\"14\":\"翻译\"}},\"13\":{\"name\":\"文化传媒\",\"option\":{\"1\":\"设计\",\"2\":\"动画\",\"3\":\"行政人事\",\"4\":\"销售\",\"5\":\"品牌\",\"6\":\"公关\",\"7\":\"策划\",\"8\":\"高管\",\"9\":\"艺人\",\"10\":\"经纪人\",\"11\":\"演出/会展\",\"12\":\"市场商务\",\"13\":\"编导制作\",\"14\":\"编辑记者\",\"15\":\"艺术家\",\"16\":\"收藏\",\"17\":\"出版发行\",\"18\":\"自由撰稿人\"}},\"14\":{\"name\":\"农林牧渔\",\"option\":{\"1\":\"兽医\",\"2\":\"饲养\",\"3\":\"养殖\",\"4\":\"销售\",\"5\":\"项目管理\",\"6\":\"技术员\",\"7\":\"加工/质检\",\"8\":\"市场商务\",\"9\":\"机械设备\"}}}"
                )
                // The career value holds the category in its high 16 bits and the option in its low 16 bits
                val option: Int = optionIndexes[position] and 0xFFFF
                // Example: a value of 131075 (0x00020003) shifts to category 2 and masks to option
                // 3, so the lookup reads json["2"]["option"]["3"].
                val category: Int = optionIndexes[position].shr(16) and 0xFFFF
                // optJSONObject returns null for an unknown category or a missing "option" object,
                // so item becomes null and the row's text is set to null.
                val item: JSONObject? = json.optJSONObject(category.toString())?.optJSONObject("option")
                // optString returns an empty string when the option key is absent, so an
                // out-of-range option blanks the row instead of throwing.
                holder.content?.text = item?.optString(option.toString())
            }
            ResourceUtils.getString(FeatureContactInfoRes.string.contactinfo_marital_status) -> {
                holder.content?.text =
                    JsonUtil.fromJsonMap("{\"1\":\"未婚\",\"2\":\"离异\",\"3\":\"丧偶\"}")[optionIndexes[position].toString()]
            }
            ResourceUtils.getString(FeatureContactInfoRes.string.contactinfo_character) -> {
                holder.content?.text = JsonUtil.fromJsonMap(
                    "{\"1\":\"严谨自律\",\"2\":\"好奇开阔\",\"3\":\"外向乐观\",\"4\":\"冷静理智\",\"5\":\"亲和宽容\",\"6\":\"善解人意\",\"7\":\"独立好强\"}"
                )[optionIndexes[position].toString()]
            }
            // This map has the same entries as the one used for the live-with-parents row, so both
            // attributes share their labels.
            ResourceUtils.getString(FeatureContactInfoRes.string.contactinfo_trial_marriage) -> {
                holder.content?.text =
                    JsonUtil.fromJsonMap("{\"1\":\"愿意\",\"2\":\"不愿意\",\"3\":\"视情况而定\"}")[optionIndexes[position].toString()]
            }
            ResourceUtils.getString(FeatureContactInfoRes.string.contactinfo_interest) -> {
                holder.content?.text = JsonUtil.fromJsonMap(
                    "{\"1\":\"不限\",\"2\":\"唱歌\",\"3\":\"做饭\",\"4\":\"读书\",\"5\":\"绘画\",\"6\":\"运动\",\"7\":\"旅游\",\"8\":\"摄影\",\"9\":\"跳舞\",\"10\":\"写作\",\"11\":\"手工\",\"12\":\"看电影\",\"13\":\"其他\"}"
                )[optionIndexes[position].toString()]
            }
            // Compared last, so it is reached only when no earlier title matched.
            ResourceUtils.getString(FeatureContactInfoRes.string.contactinfo_live_parent_together) -> {
                holder.content?.text =
                    JsonUtil.fromJsonMap("{\"1\":\"愿意\",\"2\":\"不愿意\",\"3\":\"视情况而定\"}")[optionIndexes[position].toString()]
            }
        }
    }

    /**
     * Based on titles alone; optionIndexes is not checked here, so a shorter optionIndexes only
     * fails later, during binding.
     */
    override fun getItemCount(): Int {
        return titles.size
    }
}
