/*
 * Maps numeric currency codes to Android drawable resource IDs for flag images through one public
 * static HashMap that is filled once, when the class is first initialized. Callers look up a flag
 * with flagsByCode.get(code) and receive a boxed Integer resource ID, or null when the code has no
 * entry. Unboxing that null straight into an int would throw NullPointerException. Several codes
 * share the same drawable, so the mapping cannot be inverted uniquely.
 */
package app.flags;

import com.brarovik.paywizard.demo.R;

import java.util.HashMap;

/**
 * The class holds only static state and has no instance behavior. The map it exposes is a plain
 * mutable HashMap, so any caller that writes to it changes the lookup for every other caller in
 * the process.
 */
public final class CountryFlagCodes {

    // ISO 4217 numeric currency code -> flag drawable
    public static final HashMap<Integer, Integer> flagsByCode = new HashMap<Integer, Integer>() {{
        // The double-brace form declares an anonymous HashMap subclass whose instance initializer
        // runs these put calls in source order while the static field is being initialized. If a
        // key ever appeared twice, the later put would silently replace the earlier one. Values
        // are int constants from the generated R.drawable class, so names with and without the
        // vector_drawable_ prefix are equally valid entries and lookups do not distinguish them.
        put(840, R.drawable.usa);
        put(978, R.drawable.eur);
        put(826, R.drawable.vector_drawable_gbr);
        put(156, R.drawable.vector_drawable_chn);
        put(410, R.drawable.kor);
        put(392, R.drawable.vector_drawable_jpn);
        // Codes below 100 are written without their leading zeros because Java reads an integer
        // literal starting with 0 as octal: 036 would compile to 30 and miss a lookup for 36.
        put(36, R.drawable.vector_drawable_aus);
        put(344, R.drawable.vector_drawable_hkg);
        put(446, R.drawable.vector_drawable_mac);
        put(901, R.drawable.vector_drawable_twn);
        put(784, R.drawable.vector_drawable_are);
        put(971, R.drawable.vector_drawable_afg);
        // Here the zero-padded form 008 would not compile at all, since 8 is not an octal digit;
        // the plain 8 matches what get(8) autoboxes to.
        put(8, R.drawable.vector_drawable_alb);
        put(51, R.drawable.vector_drawable_arm);
        put(973, R.drawable.vector_drawable_ago);
        put(532, R.drawable.vector_drawable_smt);
        put(32, R.drawable.arg);
        put(533, R.drawable.vector_drawable_abw);
        put(944, R.drawable.vector_drawable_aze);
        put(977, R.drawable.bih);
        put(52, R.drawable.vector_drawable_brb);
        put(50, R.drawable.vector_drawable_bgd);
        put(975, R.drawable.vector_drawable_bgr);
        // Codes 48 and 985 both resolve to vector_drawable_pol, so a flag drawable alone does not
        // identify which currency code was looked up.
        put(48, R.drawable.vector_drawable_pol);
        put(108, R.drawable.bdi);
        put(60, R.drawable.vector_drawable_bmu);
        put(96, R.drawable.vector_drawable_brn);
        // Codes 68 and 984 share vector_drawable_bow, so either code yields the same image.
        put(68, R.drawable.vector_drawable_bow);
        put(984, R.drawable.vector_drawable_bow);
        put(986, R.drawable.vector_drawable_bra);
        put(44, R.drawable.vector_drawable_bhs);
        put(64, R.drawable.vector_drawable_btn);
        put(72, R.drawable.vector_drawable_bwa);
        put(974, R.drawable.vector_drawable_blr);
        put(84, R.drawable.vector_drawable_blz);
        put(124, R.drawable.vector_drawable_can);
        put(976, R.drawable.vector_drawable_cod);
        put(756, R.drawable.vector_drawable_che);
        put(152, R.drawable.vector_drawable_chl);
        put(170, R.drawable.vector_drawable_col);
        put(188, R.drawable.vector_drawable_cri);
        // Codes 192 and 931 both point to vector_drawable_cub; removing one entry leaves the other
        // still showing that flag.
        put(192, R.drawable.vector_drawable_cub);
        put(931, R.drawable.vector_drawable_cub);
        put(132, R.drawable.cpv);
        put(203, R.drawable.vector_drawable_cze);
        put(262, R.drawable.vector_drawable_dji);
        put(208, R.drawable.vector_drawable_dnk);
        put(214, R.drawable.vector_drawable_dom);
        put(12, R.drawable.vector_drawable_dza);
        put(818, R.drawable.vector_drawable_egy);
        put(232, R.drawable.vector_drawable_eri);
        put(230, R.drawable.vector_drawable_eth);
        put(242, R.drawable.vector_drawable_fji);
        put(238, R.drawable.vector_drawable_flk);
        put(981, R.drawable.geo);
        put(936, R.drawable.vector_drawable_gha);
        put(292, R.drawable.vector_drawable_gib);
        put(270, R.drawable.vector_drawable_gmb);
        put(324, R.drawable.vector_drawable_gin);
        put(320, R.drawable.vector_drawable_gtm);
        put(328, R.drawable.vector_drawable_guy);
        put(340, R.drawable.hnd);
        put(191, R.drawable.vector_drawable_hrv);
        put(332, R.drawable.vector_drawable_hti);
        put(348, R.drawable.vector_drawable_hun);
        put(360, R.drawable.vector_drawable_idn);
        put(376, R.drawable.vector_drawable_pse);
        put(356, R.drawable.ind);
        put(368, R.drawable.vector_drawable_irq);
        put(364, R.drawable.vector_drawable_irn);
        put(352, R.drawable.vector_drawable_isl);
        put(388, R.drawable.vector_drawable_jam);
        put(400, R.drawable.vector_drawable_jor);
        put(404, R.drawable.ken);
        put(417, R.drawable.kgz);
        put(116, R.drawable.vector_drawable_khm);
        put(174, R.drawable.vector_drawable_com);
        // The drawable names are used as they stand; each entry only needs an R.drawable field of
        // that name to exist at build time, otherwise compilation fails.
        put(408, R.drawable.nkr);
        put(414, R.drawable.vector_drawable_kwt);
        put(136, R.drawable.vector_drawable_cym);
        put(398, R.drawable.kaz);
        put(418, R.drawable.vector_drawable_lao);
        put(422, R.drawable.vector_drawable_lbn);
        put(144, R.drawable.vector_drawable_lka);
        put(430, R.drawable.lbr);
        put(426, R.drawable.vector_drawable_lso);
        put(434, R.drawable.vector_drawable_lby);
        put(504, R.drawable.vector_drawable_mar);
        put(498, R.drawable.vector_drawable_mda);
        put(969, R.drawable.vector_drawable_mdg);
        put(478, R.drawable.vector_drawable_mau);
        put(807, R.drawable.vector_drawable_mkd);
        put(104, R.drawable.vector_drawable_mmr);
        put(496, R.drawable.vector_drawable_mng);
        put(480, R.drawable.vector_drawable_mus);
        put(462, R.drawable.vector_drawable_mdv);
        put(454, R.drawable.mwi);
        put(484, R.drawable.vector_drawable_mex);
        put(458, R.drawable.vector_drawable_mys);
        put(943, R.drawable.vector_drawable_moz);
        put(516, R.drawable.vector_drawable_nam);
        put(566, R.drawable.vector_drawable_nga);
        put(558, R.drawable.vector_drawable_nio);
        put(578, R.drawable.vector_drawable_nor);
        put(524, R.drawable.npl);
        put(554, R.drawable.nzl);
        put(512, R.drawable.vector_drawable_omn);
        put(590, R.drawable.pan);
        put(604, R.drawable.vector_drawable_per);
        put(598, R.drawable.vector_drawable_png);
        put(608, R.drawable.phl);
        put(586, R.drawable.vector_drawable_pak);
        // This is the second key for vector_drawable_pol, paired with 48 above.
        put(985, R.drawable.vector_drawable_pol);
        put(600, R.drawable.vector_drawable_pry);
        put(634, R.drawable.vector_drawable_qat);
        put(946, R.drawable.vector_drawable_rou);
        put(941, R.drawable.vector_drawable_srb);
        put(643, R.drawable.vector_drawable_rus);
        put(646, R.drawable.vector_drawable_rwa);
        put(682, R.drawable.vector_drawable_sau);
        put(90, R.drawable.slb);
        put(690, R.drawable.vector_drawable_syc);
        put(938, R.drawable.vector_drawable_sdn);
        put(752, R.drawable.vector_drawable_swe);
        put(702, R.drawable.vector_drawable_sgp);
        put(654, R.drawable.vector_drawable_shn);
        put(694, R.drawable.vector_drawable_sle);
        put(706, R.drawable.vector_drawable_som);
        put(968, R.drawable.vector_drawable_sur);
        put(728, R.drawable.vector_drawable_ssd);
        put(678, R.drawable.stp);
        put(760, R.drawable.syr);
        put(748, R.drawable.vector_drawable_swz);
        put(764, R.drawable.vector_drawable_tha);
        put(972, R.drawable.vector_drawable_tjk);
        put(934, R.drawable.vector_drawable_tkm);
        put(788, R.drawable.vector_drawable_tun);
        put(776, R.drawable.vector_drawable_ton);
        put(949, R.drawable.vector_drawable_tur);
        put(780, R.drawable.vector_drawable_tto);
        put(834, R.drawable.vector_drawable_tza);
        put(980, R.drawable.vector_drawable_ukr);
        put(800, R.drawable.vector_drawable_uga);
        put(858, R.drawable.ury);
        put(860, R.drawable.uzb);
        put(937, R.drawable.ven);
        put(704, R.drawable.vector_drawable_vnm);
        put(548, R.drawable.vector_drawable_vut);
        put(882, R.drawable.wsm);
        put(950, R.drawable.vector_drawable_caf);
        put(886, R.drawable.vector_drawable_yem);
        put(710, R.drawable.vector_drawable_zaf);
        // Keys are Integer, so a lookup with a Long or Short key never matches even for the same
        // number, because Integer.equals returns false for other boxed types.
        put(967, R.drawable.vector_drawable_zmb);
    }};
}
