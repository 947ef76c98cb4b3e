/*
 * Maps restaurant chain names to bundled drawable logos and picks one by substring match. The
 * constructor fills a static map whose keys are upper case, and getLogo upper-cases the incoming
 * name and returns the drawable of the first key it contains, or -1 when none matches. A single
 * eagerly built instance is exposed through getInstance, but the map itself is static, so every
 * constructed object shares and refills it.
 */
package com.obbemex.finddining;

import java.util.HashMap;
import java.util.Locale;

public class RestaurantLogoPicker {
    /**
     * Keys are upper case, with punctuation as it appears in the name, because getLogo upper-cases
     * only the input and compares with contains; a key entered in lower case could never match.
     */
    private static HashMap<String, Integer> localLogosMap;
    /**
     * Created when the class loads, which runs the constructor once and so fills localLogosMap
     * before getInstance can return.
     */
    private static RestaurantLogoPicker instance = new RestaurantLogoPicker();

    /**
     * Reassigns the static map on every call, so each new RestaurantLogoPicker() replaces the
     * shared map with a fresh one holding the same entries.
     */
    public RestaurantLogoPicker() {
        localLogosMap = new HashMap<>();
        localLogosMap.put("MCDONALD'S", R.drawable.ic_mcdonalds);
        localLogosMap.put("KFC", R.drawable.ic_kfc);
        localLogosMap.put("SUBWAY", R.drawable.ic_subway);
        localLogosMap.put("STARBUCKS", R.drawable.ic_starbucks);
        localLogosMap.put("PIZZA HUT", R.drawable.ic_pizza_hut);
        localLogosMap.put("BURGER KING", R.drawable.ic_burger_king);
        localLogosMap.put("DUNKIN' DONUTS", R.drawable.ic_dunkin_donuts);
        localLogosMap.put("DOMINO'S", R.drawable.ic_dominos);
        localLogosMap.put("WENDY'S", R.drawable.ic_wendys);
        localLogosMap.put("TACO BELL", R.drawable.ic_taco_bell);
        localLogosMap.put("APPLEBEE'S", R.drawable.ic_applebees);
        localLogosMap.put("ARBY'S", R.drawable.ic_arbys);
        localLogosMap.put("AUNTIE ANNE'S", R.drawable.ic_auntieannes);
        localLogosMap.put("BIG SMOKE BURGER", R.drawable.ic_bigsmokeburger);
        localLogosMap.put("BONANZA STEAKHOUSE", R.drawable.ic_bonanza);
        localLogosMap.put("BONCHON CHICKEN", R.drawable.ic_bonchon);
        localLogosMap.put("BUFFALO WILD WINGS", R.drawable.ic_buffalowild);
        localLogosMap.put("BUFFALO'S CAFE", R.drawable.ic_buffalocafe);
        localLogosMap.put("CARL'S JR.", R.drawable.ic_carlsjr);
        localLogosMap.put("CHARLEY'S GRILLED SUBS", R.drawable.ic_charleys);
        localLogosMap.put("CHICK-FIL-A", R.drawable.ic_chickfila);
        localLogosMap.put("CHILI'S", R.drawable.ic_chilis);
        localLogosMap.put("CHIPOTLE MEXICAN GRILL", R.drawable.ic_chipotle);
        localLogosMap.put("COFFEEHEAVEN", R.drawable.ic_coffeeheaven);
        localLogosMap.put("CORNER BAKERY CAFE", R.drawable.ic_cornerbakery);
        localLogosMap.put("COSTA COFFEE", R.drawable.ic_costacoffee);
        // Spelling variants map to the same drawable so either form in a name finds the logo; the
        // same pattern repeats for JACK ASTOR'S, TGI FRIDAY'S and 7-ELEVEN below.
        localLogosMap.put("CREPES & WAFFLES", R.drawable.ic_crepesnwaffles);
        localLogosMap.put("CREPES AND WAFFLES", R.drawable.ic_crepesnwaffles);
        localLogosMap.put("DELIFRANCE", R.drawable.ic_delifrance);
        localLogosMap.put("DENNY'S", R.drawable.ic_dennys);
        localLogosMap.put("DIN TAI FUNG", R.drawable.ic_dintaifung);
        localLogosMap.put("DOME", R.drawable.ic_dome);
        localLogosMap.put("FIVE GUYS", R.drawable.ic_fiveguys);
        localLogosMap.put("GLORIA JEAN'S COFFEES", R.drawable.ic_gloriajeans);
        localLogosMap.put("HAMBURGUESAS EL CORRAL", R.drawable.ic_hamburgeseelcorral);
        localLogosMap.put("HARD ROCK CAFE", R.drawable.ic_hardrockcafe);
        localLogosMap.put("HARDEE'S", R.drawable.ic_hardees);
        localLogosMap.put("HOOTERS", R.drawable.ic_hooters);
        localLogosMap.put("IN-N-OUT BURGER", R.drawable.ic_innout);
        localLogosMap.put("JACK ASTOR'S BAR & GRILL", R.drawable.ic_jackastors);
        localLogosMap.put("JACK ASTOR'S BAR AND GRILL", R.drawable.ic_jackastors);
        localLogosMap.put("JACK IN THE BOX", R.drawable.ic_jackinthebox);
        localLogosMap.put("JOLLIBEE", R.drawable.ic_jollibee);
        localLogosMap.put("JUAN VALDEZ CAFE", R.drawable.ic_juanvaldez);
        localLogosMap.put("KENNY ROGERS ROASTERS", R.drawable.ic_kennyrogers);
        localLogosMap.put("PAPA JOHN'S PIZZA", R.drawable.ic_papajohn);
        localLogosMap.put("SONIC DRIVE-IN", R.drawable.ic_sonic);
        localLogosMap.put("T.G.I.FRIDAY'S", R.drawable.ic_tgifriday);
        localLogosMap.put("TGI FRIDAY'S", R.drawable.ic_tgifriday);
        localLogosMap.put("7-ELEVEN", R.drawable.ic_7_11);
        localLogosMap.put("7-11", R.drawable.ic_7_11);
        localLogosMap.put("KRISPY KREME", R.drawable.ic_krispy_kreme);
        localLogosMap.put("LITTLE CAESARS", R.drawable.ic_little_caesars);
        localLogosMap.put("LOVING HUT", R.drawable.ic_loving_hut);
        localLogosMap.put("MARRYBROWN", R.drawable.ic_marrybrown);
        localLogosMap.put("MOS BURGER", R.drawable.ic_mos_burger);
        localLogosMap.put("NANDO'S", R.drawable.ic_nandos);
        localLogosMap.put("OLD COUNTRY BUFFET", R.drawable.ic_old_country_buffet);
        localLogosMap.put("OLIVE GARDEN", R.drawable.ic_olive_garden);
        localLogosMap.put("OUTBACK STEAKHOUSE", R.drawable.ic_outback_steakhouse);
        localLogosMap.put("PANERA BREAD", R.drawable.ic_panera_bread);
        localLogosMap.put("PAPA GINO'S", R.drawable.ic_papa_ginos);
        localLogosMap.put("PARIS BAGUETTE", R.drawable.ic_paris_baguette);
        localLogosMap.put("PDQ", R.drawable.ic_pdq);
        localLogosMap.put("PERKINS RESTAURANT & BAKERY", R.drawable.ic_perkins);
        localLogosMap.put("PIZZA EXPRESS", R.drawable.ic_pizza_express);
        localLogosMap.put("PLANET HOLLYWOOD", R.drawable.ic_planet_hollywood);
        localLogosMap.put("POLLO CAMPERO", R.drawable.ic_pollo_campero);
        localLogosMap.put("PONDEROSA STEAKHOUSE", R.drawable.ic_ponderosa_steakhouse);
        localLogosMap.put("POPEYES ", R.drawable.ic_popeyes);
        localLogosMap.put("QUIZNOS", R.drawable.ic_quiznos);
        localLogosMap.put("RAINFOREST CAFE", R.drawable.ic_rainforest_cafe);
        localLogosMap.put("RED LOBSTER", R.drawable.ic_red_lobster);
        localLogosMap.put("RED ROBIN", R.drawable.ic_red_robin);
        localLogosMap.put("RUBY TUESDAY", R.drawable.ic_ruby_tuesday);
        localLogosMap.put("SARKU JAPAN", R.drawable.ic_sarku_japan);
        localLogosMap.put("SECRET RECIPE", R.drawable.ic_secret_recipe);
        localLogosMap.put("SHAKEY'S PIZZA", R.drawable.ic_shakeys);
        localLogosMap.put("SIZZLER", R.drawable.ic_sizzler);
        localLogosMap.put("STEAK 'N SHAKE", R.drawable.ic_steak_n_shake);
        localLogosMap.put("SWEET FROG", R.drawable.ic_sweet_frog);
        localLogosMap.put("SWENSEN'S", R.drawable.ic_swensens);
        localLogosMap.put("TELEPIZZA", R.drawable.ic_telepizza);
        localLogosMap.put("THE KEG", R.drawable.ic_the_keg);
        localLogosMap.put("TIM HORTONS", R.drawable.ic_tim_hortons);
        localLogosMap.put("TONY ROMA'S", R.drawable.ic_tony_romas);
        localLogosMap.put("YOGEN FRUZ", R.drawable.ic_yogen_fruz);
        localLogosMap.put("YOSHINOYA", R.drawable.ic_yoshinoya);
    }

    public static RestaurantLogoPicker getInstance() {
        return instance;
    }

    /**
     * Example: "McDonald's Downtown" becomes "MCDONALD'S DOWNTOWN", which contains the key
     * "MCDONALD'S", so R.drawable.ic_mcdonalds is returned. Matching is by substring, so short
     * keys such as "KFC" or "PDQ" match anywhere inside a longer name. A null name throws
     * NullPointerException at toUpperCase.
     */
    public int getLogo(String name) {
        name = name.toUpperCase(Locale.ENGLISH);
        // -1 is the not-found result; callers must check for it before using the value as a
        // drawable id.
        int logo = -1;
        for (String key : localLogosMap.keySet())
            if (name.contains(key)) {
                // If a name contains more than one key, e.g. "KFC and Pizza Hut", the key returned
                // depends on HashMap iteration order, which is undefined and is not insertion
                // order.
                logo = localLogosMap.get(key);
                break;
            }
        return logo;
    }
}
