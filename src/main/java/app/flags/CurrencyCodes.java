package app.flags;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * 国际货币代码 ISO 4217 是由国际标准化组织 (ISO) 制定的货币代码国际标准。
 * <p/>
 * 该标准会为所有独立的货币制定三个字母代码，其中前两个字母代表相关国家或地区，第三个字母一般是相关货币的首字母。
 * <p/>
 * ISO 4217 同时为每种货币规定了 3 位数字代码。
 */
public final class CurrencyCodes {

    /**
     * Lookups scan this list in insertion order and return the first entry whose code matches.
     * Where a code appears more than once, only the earlier entry is ever found. Adding an entry
     * before an existing one with the same code changes what the finders return.
     */
    public static final ArrayList<CurrencyInfo> CURRENCIES = new ArrayList<>() {
        {

            add(new CurrencyInfo("USD", 840, 2, "$")); // 美元 USD
            // Uses the five-argument constructor, which always sets the exponent to 2, so only the
            // separators differ from the other entries. Here '.' groups thousands and ',' marks
            // decimals.
            add(new CurrencyInfo(978, "EUR", "€", '.', ','));// 欧元 EUR
            add(new CurrencyInfo("GBP", 826, 2, "£")); // 英镑 GBP
            add(new CurrencyInfo("CNY", 156, 2, "¥")); // 人民币 CNY
            // An exponent of 0 means amounts are whole units. format then prints no decimal
            // separator at all.
            add(new CurrencyInfo("KRW", 410, 0, "₩")); // 韩元 KRW
            add(new CurrencyInfo("JPY", 392, 0, "¥")); // 日元 JPY
            add(new CurrencyInfo("AUD", 36, 2, "$"));// 澳元 AUD
            add(new CurrencyInfo("HKD", 344, 2, "$"));// 港元 HKD
            add(new CurrencyInfo("MOP", 446, 2, "P"));// 澳门元 MOP
            add(new CurrencyInfo("TWD", 901, 2, "$"));// NT台币 TWD

            // 以下为其他货币及数字代码（参考 ISO 4217 中/英标准数字代码表）
            add(new CurrencyInfo("AED", 784, 2, "\u200f\u062f.\u0627"));// United Arab Emirates dirham 阿联酋迪拉姆
            add(new CurrencyInfo("AFN", 971, 2, "Af"));// Afghan afghani 阿富汗尼
            add(new CurrencyInfo("ALL", 8, 2, "L"));// Albanian lek 阿尔巴尼亚列克
            add(new CurrencyInfo("AMD", 51, 2, "\u0564\u0580."));// Armenian dram 亚美尼亚德拉姆
            add(new CurrencyInfo("AOA", 973, 2, "Kz"));// Angolan kwanza 安哥拉宽扎
            add(new CurrencyInfo("ANG", 532, 2, "ƒ"));// Netherlands Antillean guilder 荷兰盾
            add(new CurrencyInfo("ARS", 32, 2, "$"));// Argentine peso 阿根廷比索
            add(new CurrencyInfo("AWG", 533, 2, "ƒ"));// Aruban florin 弗罗林
            add(new CurrencyInfo("AZN", 944, 2, "₼"));// Azerbaijani manat 阿塞拜疆马纳特
            add(new CurrencyInfo("BAM", 977, 2, "\u041a\u041c"));// Bosnia and Herzegovina convertible mark 可转换马克
            add(new CurrencyInfo("BBD", 52, 2, "$"));// Barbados dollar 巴巴多斯元
            add(new CurrencyInfo("BDT", 50, 2, "৳"));// Bangladeshi taka 达卡
            add(new CurrencyInfo("BGN", 975, 2, "\u043b\u0432"));// Bulgarian lev 列弗
            // An exponent of 3 makes format treat the last three digits as the fraction: 12345
            // becomes "12.345".
            add(new CurrencyInfo("BHD", 48, 3, "\u200f\u0628.\u062f"));// Bahraini dinar 巴林第纳尔
            add(new CurrencyInfo("BIF", 108, 0, "Fr"));// Burundian franc 布隆迪法郎
            add(new CurrencyInfo("BMD", 60, 2, "$"));// Bermudian dollar 百慕大元
            add(new CurrencyInfo("BND", 96, 2, "$"));// Brunei dollar 文莱元
            add(new CurrencyInfo("BOB", 68, 2, "Bs."));// Boliviano 玻利维亚诺
            // An empty symbol is allowed. format never reads the symbol, so it does not affect
            // formatted output.
            add(new CurrencyInfo("BOV", 984, 2, ""));// Bolivian Mvdol (funds code) 玻利维亚 Mvdol
            add(new CurrencyInfo(986, "BRL", "R$", '.', ','));// Brazilian real 巴西雷亚尔
            add(new CurrencyInfo("BSD", 44, 2, "$"));// Bahamian dollar 巴哈马元
            add(new CurrencyInfo("BTN", 64, 2, "Nu."));// Bhutanese ngultrum 不丹努尔特鲁姆
            add(new CurrencyInfo("BWP", 72, 2, "P"));// Botswana pula 普拉
            add(new CurrencyInfo("BYR", 974, 0, "Br"));// Belarusian ruble 白俄罗斯卢布
            add(new CurrencyInfo("BZD", 84, 2, "$"));// Belize dollar 伯利兹元
            add(new CurrencyInfo("CAD", 124, 2, "$"));// Canadian dollar 加元
            add(new CurrencyInfo("CDF", 976, 2, "Fr"));// Congolese franc 刚果法郎
            // The group separator here is an apostrophe, escaped as '\'' in the char literal. For
            // example, 123456789 formats as "1'234'567.89".
            add(new CurrencyInfo(756, "CHF", "Fr", '\'', '.'));// Swiss franc 瑞士法郎
            add(new CurrencyInfo("CLP", 152, 0, "$"));// Chilean peso 智利比索
            add(new CurrencyInfo("COP", 170, 2, "$"));// Colombian peso 哥伦比亚比索
            add(new CurrencyInfo("CRC", 188, 2, "₡"));// Costa Rican colón 哥斯达黎加科朗
            add(new CurrencyInfo("CUP", 192, 2, "$"));// Cuban peso 古巴比索
            add(new CurrencyInfo("CUC", 931, 2, "$"));// Cuban convertible peso 古巴可兑换比索
            add(new CurrencyInfo("CVE", 132, 0, "$"));// Cape Verde escudo 佛得角埃斯库多
            add(new CurrencyInfo("CZK", 203, 2, "K\u010d"));// Czech koruna 捷克克朗
            add(new CurrencyInfo("DJF", 262, 0, "Fr"));// Djiboutian franc 吉布提法郎
            add(new CurrencyInfo(208, "DKK", "Kr", '.', ','));// Danish krone 丹麦克朗
            add(new CurrencyInfo("DOP", 214, 2, "$"));// Dominican peso 多米尼加比索
            add(new CurrencyInfo("DZD", 12, 2, "\u200f\u062f.\u062c"));// Algerian dinar 阿尔及利亚第纳尔
            add(new CurrencyInfo("EGP", 818, 2, "£"));// Egyptian pound 埃及镑
            add(new CurrencyInfo("ERN", 232, 2, "Nfk"));// Eritrean nakfa 厄立特里亚纳克法
            add(new CurrencyInfo("ETB", 230, 2, "Br"));// Ethiopian birr 埃塞俄比亚比尔
            add(new CurrencyInfo("FJD", 242, 2, "$"));// Fiji dollar 斐济元
            add(new CurrencyInfo("FKP", 238, 2, "£"));// Falkland Islands pound 福克兰镑
            add(new CurrencyInfo("GEL", 981, 2, "₾"));// Georgian lari 格鲁吉亚拉里
            add(new CurrencyInfo("GHS", 936, 2, "₵"));// Ghanaian cedi 加纳塞地
            add(new CurrencyInfo("GIP", 292, 2, "£"));// Gibraltar pound 直布罗陀镑
            add(new CurrencyInfo("GMD", 270, 2, "D"));// Gambian dalasi 冈比亚达拉西
            add(new CurrencyInfo("GNF", 324, 0, "Fr"));// Guinean franc 几内亚法郎
            add(new CurrencyInfo("GTQ", 320, 2, "Q"));// Guatemalan quetzal 危地马拉格查尔
            add(new CurrencyInfo("GYD", 328, 2, "$"));// Guyanese dollar 圭亚那元
            add(new CurrencyInfo("HKD", 344, 2, "$"));// Hong Kong dollar 港元 HKD
            add(new CurrencyInfo("HNL", 340, 2, "L"));// Honduran lempira 洪都拉斯伦皮拉
            add(new CurrencyInfo("HRK", 191, 2, "kn"));// Croatian kuna 克罗地亚库纳
            add(new CurrencyInfo("HTG", 332, 2, "G."));// Haitian gourde 海地古尔德
            add(new CurrencyInfo("HUF", 348, 2, "Ft"));// Hungarian forint 匈牙利福林
            add(new CurrencyInfo("IDR", 360, 2, "₨"));// Indonesian rupiah 印尼卢比
            add(new CurrencyInfo("NIS", 376, 2, "₪"));// Israeli new sheqel 以色列新谢克尔
            add(new CurrencyInfo("ILS", 376, 2, "₪"));// Israeli new shekel (ISO 4217) 以色列新谢克尔
            add(new CurrencyInfo("INR", 356, 2, "₹"));// Indian rupee 印度卢比
            add(new CurrencyInfo("IQD", 368, 3, "\u200f\u0639.\u062f"));// Iraqi dinar 伊拉克第纳尔
            add(new CurrencyInfo("IRR", 364, 2, "\u200f\ufdfc"));// Iranian rial 伊朗里亚尔
            add(new CurrencyInfo("ISK", 352, 0, "Kr"));// Icelandic krona 冰岛克朗
            add(new CurrencyInfo("JMD", 388, 2, "$"));// Jamaican dollar 牙买加元
            add(new CurrencyInfo("JOD", 400, 3, "\u200f\u062f.\u0627"));// Jordanian dinar 约旦第纳尔
            add(new CurrencyInfo("KES", 404, 2, "Sh"));// Kenyan shilling 肯尼亚先令
            add(new CurrencyInfo("KGS", 417, 2, "\u0421\u0332"));// Kyrgyzstani som 吉尔吉斯斯坦索姆
            add(new CurrencyInfo("KHR", 116, 2, "៛"));// Cambodian riel 柬埔寨瑞尔
            add(new CurrencyInfo("KMF", 174, 0, "Fr"));// Comoro franc 科摩罗法郎
            add(new CurrencyInfo("KPW", 408, 2, "₩"));// North Korean won 北朝鲜韩元
            add(new CurrencyInfo("KWD", 414, 3, "\u200f\u062f.\u0643"));// Kuwaiti dinar 科威特第纳尔
            add(new CurrencyInfo("KYD", 136, 2, "$"));// Cayman Islands dollar 开曼群岛元
            add(new CurrencyInfo("KZT", 398, 2, "₸"));// Tenge 坚戈
            add(new CurrencyInfo("LAK", 418, 2, "₭"));// Lao kip 老挝基普
            add(new CurrencyInfo("LBP", 422, 2, "\u200f\u0644.\u0644"));// Lebanese pound 黎巴嫩镑
            add(new CurrencyInfo("LKR", 144, 2, "\u0bb0\u0bc2"));// Sri Lanka rupee 斯里兰卡卢比
            add(new CurrencyInfo("LRD", 430, 2, "$"));// Liberian dollar 利比里亚元
            add(new CurrencyInfo("LSL", 426, 2, "L"));// Lesotho loti 莱索托洛蒂
            add(new CurrencyInfo("LYD", 434, 3, "\u200f\u0644.\u062f"));// Libyan dinar 利比亚第纳尔
            add(new CurrencyInfo("MAD", 504, 2, "\u200f\u062f.\u0645."));// Moroccan dirham 摩洛哥迪拉姆
            add(new CurrencyInfo("MDL", 498, 2, "L"));// Moldovan leu 摩尔多瓦列伊
            // An exponent of 1 puts one digit after the separator: 12345 formats as "1,234.5".
            add(new CurrencyInfo("MGA", 969, 1, "Ar"));// Malagasy ariary 马达加斯加阿里亚里
            add(new CurrencyInfo("MRO", 478, 1, "UM"));// Mauritanian ouguiya 毛里塔尼亚乌吉亚
            add(new CurrencyInfo("MKD", 807, 2, "\u0434\u0435\u043d"));// Macedonian denar 马其顿第纳尔
            add(new CurrencyInfo("MMK", 104, 2, "K"));// Myanma kyat 缅甸元
            add(new CurrencyInfo("MNT", 496, 2, "₮"));// Mongolian tugrik 蒙古图格里克
            add(new CurrencyInfo("MUR", 480, 2, "₨"));// Mauritius rupee 毛里求斯卢比
            add(new CurrencyInfo("MVR", 462, 2, "\u200f\u0783."));// Maldives rufiyaa 马尔代夫卢比
            add(new CurrencyInfo("MWK", 454, 2, "MK"));// Malawian kwacha 马拉维克瓦查
            add(new CurrencyInfo("MXN", 484, 2, "$"));// Mexican peso 墨西哥比索
            add(new CurrencyInfo("MYR", 458, 2, "RM"));// 马来西亚 林吉特
            add(new CurrencyInfo("MZN", 943, 2, "MTn"));// Mozambique metical 莫桑比克梅蒂卡尔
            add(new CurrencyInfo("NAD", 516, 2, "$"));// Namibian dollar 纳米比亚元
            add(new CurrencyInfo("NGN", 566, 2, "₦"));// Nigerian naira 尼日利亚奈拉
            add(new CurrencyInfo("NIO", 558, 2, "C$"));// Nicaraguan córdoba 尼加拉瓜科多巴
            // A space is used as the group separator. Because it is non-zero, format still inserts
            // it every three digits.
            add(new CurrencyInfo(578, "NOK", "Kr", ' ', ','));// Norwegian krone 挪威克朗
            add(new CurrencyInfo("NPR", 524, 2, "₨"));// Nepalese rupee 尼泊尔卢比
            add(new CurrencyInfo("NZD", 554, 2, "$"));// New Zealand dollar 新西兰元
            add(new CurrencyInfo("OMR", 512, 3, "\u200f\u0631.\u0639."));// Omani rial 阿曼里亚尔
            add(new CurrencyInfo("PAB", 590, 2, "B/."));// Panamanian balboa 巴拿马巴尔博亚
            add(new CurrencyInfo("PEN", 604, 2, "S/."));// Peruvian nuevo sol 秘鲁新索尔
            add(new CurrencyInfo("PGK", 598, 2, "K"));// Papua New Guinean kina 巴布亚新几内亚基纳
            add(new CurrencyInfo("PHP", 608, 2, "₱"));// Philippine peso 菲律宾比索
            add(new CurrencyInfo("PKR", 586, 2, "₨"));// Pakistan rupee 巴基斯坦卢比
            add(new CurrencyInfo("PLN", 985, 2, "z\u0142"));// Polish Zloty 波兰兹罗提
            add(new CurrencyInfo("PYG", 600, 0, "₲"));// Paraguay guarani 巴拉圭瓜拉尼
            add(new CurrencyInfo("QAR", 634, 2, "\u200f\u0631.\u0642"));// Qatari rial 卡塔尔里亚尔
            add(new CurrencyInfo(946, "RON", "L", '.', ','));// Romanian New Leu 罗马尼亚新列伊
            add(new CurrencyInfo("RSD", 941, 2, "\u0414\u0418\u041d"));// Serbian dinar 塞尔维亚第纳尔
            add(new CurrencyInfo(643, "RUB", "₽", ' ', ','));// Russian rouble 俄罗斯卢布
            add(new CurrencyInfo("RWF", 646, 0, "Fr"));// Rwanda franc 卢旺达法郎
            add(new CurrencyInfo("SAR", 682, 2, "\u200f\u0631.\u0633"));// Saudi riyal 沙特里亚尔
            add(new CurrencyInfo("SBD", 90, 2, "$"));// Solomon Islands dollar 所罗门群岛元
            add(new CurrencyInfo("SCR", 690, 2, "₨"));// Seychelles rupee 塞舌尔卢比
            add(new CurrencyInfo("SDG", 938, 2, ""));// Sudanese pound 苏丹镑
            add(new CurrencyInfo(752, "SEK", "Kr", ' ', ','));// Swedish krona 瑞典克朗
            add(new CurrencyInfo("SGD", 702, 2, "$"));// 新加坡元 SGD
            add(new CurrencyInfo("SHP", 654, 2, "£"));// St Helena pound 圣海伦镑
            add(new CurrencyInfo("SLL", 694, 2, "Le"));// Sierra Leonean leone 塞拉利昂利昂
            add(new CurrencyInfo("SOS", 706, 2, "Sh"));// Somali shilling 索马里先令
            add(new CurrencyInfo("SRD", 968, 2, "$"));// Surinam dollar 苏里南元
            add(new CurrencyInfo("SSP", 728, 2, "£"));// 南苏丹镑
            add(new CurrencyInfo("STD", 678, 2, "Db"));// Dobras 多布拉斯
            add(new CurrencyInfo("SYP", 760, 2, "£"));// Syrian pound 叙利亚镑
            add(new CurrencyInfo("SZL", 748, 2, "L"));// Lilangeni 里兰吉尼
            add(new CurrencyInfo("THB", 764, 2, "฿"));// Baht 泰铢
            add(new CurrencyInfo("TJS", 972, 2, "\u0405\u041c"));// Tajikistani somoni 塔吉克斯坦索莫尼
            add(new CurrencyInfo("TMT", 934, 2, "m"));// Manat 马纳特
            add(new CurrencyInfo("TND", 788, 3, "\u200f\u062f.\u062a"));// Tunisian dinar 突尼斯第纳尔
            add(new CurrencyInfo("TOP", 776, 2, "T$"));// Pa'anga 帕安加
            add(new CurrencyInfo("TRY", 949, 2, "₤"));// Turkish lira 里拉
            add(new CurrencyInfo("TTD", 780, 2, "$"));// Trinidad and Tobago dollar 特立尼达多巴哥元
            add(new CurrencyInfo("TZS", 834, 2, "Sh"));// Tanzanian shilling 坦桑尼亚先令
            add(new CurrencyInfo("UAH", 980, 2, "₴"));// Ukrainian hryvnia 乌克兰格里夫纳
            add(new CurrencyInfo("UGX", 800, 0, "Sh"));// Uganda new shilling 乌干达新先令
            add(new CurrencyInfo("UYU", 858, 2, "$"));// Uruguay peso 乌拉圭比索
            add(new CurrencyInfo("UZS", 860, 2, "UZS"));// Uzbekistan sum 乌兹别克斯坦索姆
            add(new CurrencyInfo("VEF", 937, 2, "Bs"));// Venezuelan bolivar fuerte 委内瑞拉强势玻利瓦尔
            add(new CurrencyInfo("VND", 704, 0, "₫"));// Vietnamese dong 越南盾
            add(new CurrencyInfo("VUV", 548, 0, "Vt"));// Vanuatu vatu 瓦努阿图瓦图
            add(new CurrencyInfo("WST", 882, 2, "T"));// Samoan tala/塔拉
            add(new CurrencyInfo("XAF", 950, 0, "Fr"));// 法郎 XAF
            add(new CurrencyInfo("XAU", 959, 0, ""));// Gold (one troy ounce) 黄金（一金衡盎司）
            add(new CurrencyInfo("XAG", 961, 0, ""));// 银（一金衡盎司） XAG
            add(new CurrencyInfo("XPT", 962, 0, ""));// 铂金（一金衡盎司） XPT
            add(new CurrencyInfo("XPD", 964, 0, ""));// 钯（一金衡盎司） XPD
            add(new CurrencyInfo("XDR", 960, 0, ""));// SDR (Special Drawing Rights) 特别提款权
            add(new CurrencyInfo("XCD", 951, 2, "$"));// East Caribbean dollar 东加勒比元
            add(new CurrencyInfo("XOF", 952, 0, "Fr"));// 非洲金融共同体法郎 (BCEAO)
            add(new CurrencyInfo("XPF", 953, 0, "Fr"));// CFP franc 太平洋法郎
            add(new CurrencyInfo("XSU", 994, 0, ""));// Sucre 苏克雷
            //    XTS 963 Codes specifically reserved for testing purposes 专门为测试而保留的代码
            //    XXX 999 Arises in identifying a transaction and represents no currency 无
            add(new CurrencyInfo("YER", 886, 2, "\u200f\ufdfc"));// Yeman rial 也门里亚尔
            add(new CurrencyInfo("ZAR", 710, 2, "R"));// 南非 兰特
            add(new CurrencyInfo("ZMW", 967, 2, "ZK"));// 赞比亚克瓦查
            add(new CurrencyInfo("XOF", 952, 0, "Fr"));// 西非法郎 西非法郎

        }
    };

    /**
     * Returns the first entry whose numeric code equals code. With no match, it returns a fresh
     * placeholder with alphaCode "", numericCode 0 and exponent 2, never null. Callers must test
     * the returned fields rather than null to detect a miss.
     */
    public static CurrencyInfo findByNumericCode(int code) {
        for (CurrencyInfo cur : CURRENCIES) {
            if (cur.numericCode == code) {
                return cur;
            }
        }
        return new CurrencyInfo("", 0, 2, "");
    }

    /**
     * 根据国际化标准组织的货币编码获取 CurrencyInfo
     *
     * @param code 国际化标准货币编码 如：USD、CNY
     * @return 返回标准货币编码为 code 的 CurrencyInfo
     */
    public static CurrencyInfo findByAlphaCode(String code) {
        // Input is upper-cased before comparing, so "usd" finds USD. A null code throws
        // NullPointerException here. Any miss returns the same kind of placeholder as
        // findByNumericCode.
        code = code.toUpperCase();
        for (CurrencyInfo cur : CURRENCIES) {
            if (cur.alphaCode.equals(code)) {
                return cur;
            }
        }
        return new CurrencyInfo("", 0, 2, "");
    }

    /**
     * Immutable description of one currency: its codes, minor-unit digits, symbol and separators.
     * Instances are shared from CURRENCIES, so callers get the same object for repeated lookups.
     */
    public static final class CurrencyInfo {
        /**
         * 国际标准货币数字编码
         */
        public final int numericCode;

        public final String alphaCode;

        /**
         * 货币的小数位数
         */
        public final int exponent;

        /**
         * 货币符号
         */
        public final String symbol;

        /**
         * 千位分隔符
         */
        public final char groupSeparator;

        /**
         * 小数点分隔符
         */
        public final char decimalSeparator;

        /**
         * 对货币金额进行格式化
         *
         * @param amount 货币金额的最小单位，如 分
         * @return 返回货币金额的格式化
         */
        public final String format(long amount) {

            // BigInteger is used so abs() works even for Long.MIN_VALUE. That value has no
            // positive long counterpart.
            BigInteger big = BigInteger.valueOf(amount);
            int currencyCode = this.getExponent();
            // A negative exponent would make the substring indexes below invalid, so it is
            // rejected up front.
            if (currencyCode < 0) {
                throw new IllegalArgumentException("小数位数不能为负数");
            }
            boolean negative = big.compareTo(BigInteger.valueOf(0)) < 0;
            String original = big.abs().toString();

            String value1 = original;

            int len = value1.length();
            // Pads with zeros until there is at least one integer digit. For example, amount 5
            // with exponent 2 becomes "005", splitting into "0" and "05", giving "0.05".
            if (len <= currencyCode) {
                int zeroLength = currencyCode - len + 1;
                value1 = repeat("0", zeroLength) + value1;
                len = value1.length();
            }

            // value2 is the integer part and value3 holds the last exponent digits. With exponent
            // 0, value3 is empty.
            String value2 = value1.substring(0, len - currencyCode);
            String value3 = value1.substring(len - currencyCode);
            String value2WithGroups = "";

            int l2 = value2.length();

            // A char value of 0 disables grouping. Both constructors always set a separator, so
            // this branch only matters if that changes.
            if (this.groupSeparator != 0) { //有千位分隔符
                for (int i = 0; i < l2; i++) {
                    // Inserts a separator before each digit that has a multiple of three digits to
                    // its right. For example, "1234567" becomes "1,234,567", so 123456789 with
                    // exponent 2 gives "1,234,567.89".
                    if (i > 0 && (l2 - i) % 3 == 0) {
                        value2WithGroups += this.groupSeparator;
                    }
                    value2WithGroups += value2.charAt(i);
                }
            } else { //没有千位分隔符
                value2WithGroups += value2;
            }

            String result = "";
            // The sign is placed before the digits. Zero is never negative, so "-0.00" cannot
            // appear.
            if (negative) {
                result += '-';
            }
            result += value2WithGroups;
            // With exponent 0, no decimal separator is printed: KRW 1500 gives "1,500".
            if (currencyCode > 0) {
                result += this.decimalSeparator;
                result += value3;
            }

            return result;
        }

        /**
         * 获取小数位数
         *
         * @return 返回小数位数
         */
        public final int getExponent() {
            return this.exponent;
        }

        /**
         * 便捷构造器，小数位数为 2
         *
         * @param numericCode       货币数值代码
         * @param alphaCode         国际通用货币代码
         * @param numericCodeSymbol 货币符号
         * @param groupSeparator    千位分隔符
         * @param decimalSeparator  小数分隔符
         */
        public CurrencyInfo(int numericCode, String alphaCode, String numericCodeSymbol, char groupSeparator, char decimalSeparator) {
            // Always uses exponent 2, whatever the currency. Entries with a different number of
            // minor digits must use the four-argument constructor.
            this.numericCode = numericCode;
            this.alphaCode = alphaCode;
            this.exponent = 2;
            this.symbol = numericCodeSymbol;
            this.groupSeparator = groupSeparator;
            this.decimalSeparator = decimalSeparator;
        }

        /**
         * 便捷构造器
         *
         * @param alphaCode         标准编码
         * @param numericCode       数字编码
         * @param subCode           保留小数位数 也就是 金额是按 元结算 还是 分结算
         * @param numericCodeSymbol 数字编码对应的货币符号
         */
        public CurrencyInfo(String alphaCode, int numericCode, int subCode, String numericCodeSymbol) {
            this.numericCode = numericCode;
            this.alphaCode = alphaCode;
            // subCode becomes the exponent without any check. A negative value is only rejected
            // later, when format is called.
            this.exponent = subCode;
            // Every entry built this way uses '.' for decimals and ',' for thousands.
            this.decimalSeparator = '.';
            this.groupSeparator = ',';
            this.symbol = numericCodeSymbol;
        }

    }

    /**
     * 返回指定 String 的一个规定长度重复连接序列。
     *
     * @param original 指定 String
     * @param count    重复次数
     * @return 返回指定String的重复连接
     */
    static String repeat(String original, int count) {
        // count is checked before original is touched. With count 1 the same String object is
        // returned, even if it is empty.
        if (count < 0) {
            throw new IllegalArgumentException("count is negative: " + count);
        }

        if (count == 1) {
            return original;
        }

        final int len = original.length();
        if (len == 0 || count == 0) {
            return "";
        }

        // Checked by division so that len * count below cannot overflow int. For example, a length
        // of 2 repeated Integer.MAX_VALUE times is refused.
        if (Integer.MAX_VALUE / count < len) {
            throw new OutOfMemoryError("Repeating " + len + " bytes String " + count +
                    " times will produce a String exceeding maximum size.");
        }

        final int limit = len * count;
        StringBuilder sb = new StringBuilder(limit);
        for (int i = 0; i < count; i++) {
            sb.append(original);
        }

        return sb.toString();
    }
}
