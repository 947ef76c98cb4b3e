/*
 * Describes the food categories the app can offer, each tied to an Android string resource, a
 * search keyword and a drawable icon, with one enum per catalog: two country catalogs and a
 * fast-food catalog. All three enums implement CountryInfluence, so callers can handle any catalog
 * through one type. Every constant carries mutable weight and favorite state, and because enum
 * constants are process-wide singletons, setWeight and setFavorite change state that every holder
 * of the constant sees. getWeight adds that adjustable weight to a fixed base taken from
 * RarityWeight, so a constant's base rarity shapes its weight even when nothing has been set.
 */
package com.obbemex.finddining;

/**
 * Acts only as a namespace for the nested enums and the interface; it declares no state or members
 * of its own.
 */
public class InspirationFoodCategory {
	/**
	 * Pairs a lowercase code with a display name for each country; nothing in this class links a
	 * Locale constant to the influence enum for that country.
	 */
	public enum Locale {
		UNITED_STATES("us", "United States"),
		SINGAPORE("sg", "Singapore");
		
		private String code;
		private String countryName;
		
		private Locale(String _code, String _countryName) {
			this.code = _code;
			this.countryName = _countryName;
		}
		
		public String getCode(){
			return this.code;
		}
		
		public String getCountryName() {
			return this.countryName;
		}
	}
	
	/**
	 * Fixed base weights added by every influence's getWeight; moving from VERY_COMMON to RARE
	 * raises the base from 500 to 1700, so a higher rarity yields a larger base weight.
	 */
	private enum RarityWeight {
		/**
		 * Gives a base of zero, so a constant using it reports exactly the value last passed to
		 * setWeight.
		 */
		NONE(0),
		VERY_COMMON(500),
		COMMON(900),
		UNCOMMON(1300),
		RARE(1700);
		
		/**
		 * Read directly by the influence enums, which the enclosing class allows because they are
		 * nested in the same top-level class.
		 */
		private int weight;
		private RarityWeight(int _weight) {
			this.weight = _weight;
		}
	}
	
	/**
	 * Common view over the catalogs, so lists can mix constants from different enums; each catalog
	 * keeps its own weight and favorite state per constant, so a dish listed in two catalogs is
	 * tracked separately in each.
	 */
	public interface CountryInfluence {
		public String getID();
		public int getResNameID();
		public String getKeyword();
		public int getImageResource();
		
		/**
		 * Implementations store this as an offset, and getWeight returns it plus the rarity base
		 * rather than the raw value.
		 */
		public void setWeight(int _weight);
		public int getWeight();
		public boolean isFavorite();
		public void setFavorite(boolean _favorite);
	}
	
	/**
	 * Constants are listed in declaration order, which values() and ordinal() follow; that order
	 * is mostly alphabetical but not fully, as JUICE precedes ICE_CREAM and HALAL and KOSHER come
	 * last.
	 */
	public enum SingaporeInfluence implements CountryInfluence{
		BAKLAVA(R.string.baklava, "Baklava", R.drawable.ic_baklava, RarityWeight.RARE),
		BANH_MI(R.string.banh_mi, "Banh Mi", R.drawable.ic_banhmi, RarityWeight.COMMON),
		BEER(R.string.beer, "Beer", R.drawable.ic_beer, RarityWeight.COMMON),
		BIBIMBAP(R.string.bibimbap, "Bibimbap", R.drawable.ic_bibimbap, RarityWeight.COMMON),
		BIRYANI(R.string.biryani, "Biryani", R.drawable.ic_biryani, RarityWeight.COMMON),
		BULGOGI(R.string.bulgogi, "Bulgogi", R.drawable.ic_bulgogi, RarityWeight.RARE),
		BURRITO(R.string.burrito, "Burrito", R.drawable.ic_burrito, RarityWeight.RARE),
		BURGER(R.string.burgers, "Burgers", R.drawable.ic_burgers, RarityWeight.VERY_COMMON),
		CAKES(R.string.cakes, "Cakes", R.drawable.ic_cakes, RarityWeight.COMMON),
		CHAR_KWAY_TEOW(R.string.char_kway_teow, "Char Kway Teow", R.drawable.ic_char_kway_teow, RarityWeight.UNCOMMON),
		CHICKEN_RICE(R.string.chicken_rice, "Chicken Rice", R.drawable.ic_chicken_rice, RarityWeight.VERY_COMMON),
		COCKTAIL(R.string.cocktails, "Cocktails", R.drawable.ic_cocktails, RarityWeight.COMMON),
		COFFEE(R.string.coffee, "Coffee", R.drawable.ic_coffee, RarityWeight.VERY_COMMON),
		CUPCAKES(R.string.cupcakes, "Cupcakes", R.drawable.ic_cupcakes, RarityWeight.COMMON),
		CURRY(R.string.curry, "Curry", R.drawable.ic_curry, RarityWeight.COMMON),
		FETA_CHEESE(R.string.feta_cheese, "Feta Cheese", R.drawable.ic_feta_cheese, RarityWeight.RARE),
		FISH_N_CHIPS(R.string.fish_and_chips, "Fish and Chips", R.drawable.ic_fishnchips, RarityWeight.COMMON),
		JUICE(R.string.juices, "Juices", R.drawable.ic_juices, RarityWeight.COMMON),
		ICE_CREAM(R.string.ice_cream, "Ice Cream", R.drawable.ic_icecream, RarityWeight.VERY_COMMON),
		KEBAB(R.string.kebabs, "Kebabs", R.drawable.ic_kebabs, RarityWeight.COMMON),
		KIMCHI(R.string.kimchi, "Kimchi", R.drawable.ic_kimchi, RarityWeight.COMMON),
		LAKSA(R.string.laksa, "Laksa", R.drawable.ic_laksa, RarityWeight.COMMON),
		LASAGNA(R.string.lasagna, "Lasagna", R.drawable.ic_lasagna, RarityWeight.RARE),
		MOOKATA(R.string.mookata, "Mookata", R.drawable.ic_mookata, RarityWeight.UNCOMMON),
		MOUSSAKA(R.string.moussaka, "Moussaka", R.drawable.ic_moussaka, RarityWeight.RARE),
		NASI_LEMAK(R.string.nasi_lemak, "Nasi Lemak", R.drawable.ic_nasi_lemak, RarityWeight.VERY_COMMON),
		PAELLA(R.string.paella, "Paella", R.drawable.ic_paella, RarityWeight.RARE),
		PASTA(R.string.pasta, "Pasta", R.drawable.ic_pasta, RarityWeight.VERY_COMMON),
		PHAT_THAI(R.string.phat_thai, "Phat Thai", R.drawable.ic_phadthai, RarityWeight.UNCOMMON),
		PHO(R.string.pho, "Pho", R.drawable.ic_pho, RarityWeight.VERY_COMMON),
		PITA(R.string.pita, "Pita", R.drawable.ic_pita, RarityWeight.COMMON),
		PIZZA(R.string.pizza, "Pizza", R.drawable.ic_pizza, RarityWeight.VERY_COMMON),
		PRATA(R.string.prata, "Prata", R.drawable.ic_prata, RarityWeight.VERY_COMMON),
		RAMEN(R.string.ramen, "Ramen", R.drawable.ic_ramen, RarityWeight.COMMON),
		SALAD(R.string.salads, "Salads", R.drawable.ic_salad, RarityWeight.VERY_COMMON),
		SATAY(R.string.satay, "Satay", R.drawable.ic_satay, RarityWeight.VERY_COMMON),
		SHAWARMA(R.string.shawarma, "Shawarma", R.drawable.ic_shawarma, RarityWeight.COMMON),
		SUSHI(R.string.sushi, "Sushi", R.drawable.ic_sushi, RarityWeight.COMMON),
		TACOS(R.string.tacos, "Tacos", R.drawable.ic_tacos, RarityWeight.UNCOMMON),
		TANDOORI(R.string.tandoori, "Tandoori", R.drawable.ic_tandoori, RarityWeight.VERY_COMMON),
		TEA(R.string.tea, "Tea", R.drawable.ic_tea, RarityWeight.COMMON),
		TEPPANYAKI(R.string.teppanyaki, "Teppanyaki", R.drawable.ic_teppanyaki, RarityWeight.COMMON),
		TOM_YUM(R.string.tom_yum, "Tom Yum", R.drawable.ic_tomyum, RarityWeight.VERY_COMMON),
		TORTILLAS(R.string.tortillas, "Tortillas", R.drawable.ic_tortillas, RarityWeight.RARE),
		VIETNAMESE_ROLLS(R.string.vietnamese_rolls, "Vietnamese Rolls", R.drawable.ic_vietnamese_rolls, RarityWeight.RARE),
		WHISKY(R.string.whisky, "Whisky", R.drawable.ic_whisky, RarityWeight.COMMON),
		WINE(R.string.wine, "Wine", R.drawable.ic_wine, RarityWeight.COMMON),
		HALAL(R.string.halal, "Halal", R.drawable.ic_halal, RarityWeight.COMMON),
		KOSHER(R.string.kosher, "Kosher", R.drawable.ic_kosher, RarityWeight.UNCOMMON);
		
		/**
		 * Field initializers run before the constructor body, and name() is the Enum method
		 * returning the constant's identifier, such as "BANH_MI"; the same identifier can appear
		 * in several enums, so it does not tell catalogs apart.
		 */
		private String ID = this.name();
		/**
		 * Holds the string resource id passed as _name; it is an int and is separate from the Enum
		 * name() method used for ID.
		 */
		private int name;
		/**
		 * The English search term for this category; it is a literal rather than the localized
		 * text of the name resource.
		 */
		private String keyword;
		private int imageResource;
		/**
		 * Adjustable part of the weight, starting at zero; it lives on the singleton constant, so
		 * it persists until it is set again or the process ends.
		 */
		private int weight;
		/**
		 * Base weight that getWeight adds on every call; it is fixed at construction and has no
		 * setter.
		 */
		private RarityWeight rarityWeight;
		/**
		 * Starts false for every constant and is changed only through setFavorite.
		 */
		private boolean favorite;
		
		private SingaporeInfluence(int _name, String _keyword, int _imageResource, RarityWeight _rarityWeight) {
			this.name = _name;
			this.keyword = _keyword;
			this.imageResource = _imageResource;
			// Zero here makes a fresh constant's weight equal to its rarity base, for example 1700
			// for BAKLAVA.
			this.weight = 0;
			this.rarityWeight = _rarityWeight;
			this.favorite = false;
		}
		
		public String getID() {
			return this.ID;
		}
		
		public int getResNameID() {
			return this.name;
		}
		
		public int getImageResource() {
			return this.imageResource;
		}
		
		/**
		 * Adds the rarity base on each call, so for a RARE constant after setWeight(200) the
		 * result is 200 + 1700 = 1900. The int addition wraps on overflow, so
		 * setWeight(Integer.MAX_VALUE) on a non-NONE constant returns a negative number.
		 */
		public int getWeight() {
			return this.weight + getRarityWeight().weight;
		}
		
		/**
		 * Replaces the stored offset rather than adding to it, and accepts negatives;
		 * setWeight(-600) on a VERY_COMMON constant makes getWeight return -100.
		 */
		public void setWeight(int _weight) {
			this.weight = _weight;
		}
		
		public RarityWeight getRarityWeight(){
			return this.rarityWeight;
		}
		
		/**
		 * Mutates the shared constant, so the flag is visible to every caller holding this
		 * constant, and is not saved anywhere by this class.
		 */
		public void setFavorite(boolean _favorite) {
			this.favorite = _favorite;
		}
				
		public boolean isFavorite() {
			return this.favorite;
		}
		
		public String getKeyword() {
			return this.keyword;
		}
	}

	/**
	 * Structured the same as SingaporeInfluence but with its own constants and rarities, so the
	 * same dish can get a different base, such as BULGOGI being VERY_COMMON here and RARE there.
	 */
	public enum UnitedStatesInfluence implements CountryInfluence{
		BANH_MI(R.string.banh_mi, "Banh Mi", R.drawable.ic_banhmi, RarityWeight.COMMON),
		BEER(R.string.beer, "Beer", R.drawable.ic_beer, RarityWeight.COMMON),
		BIBIMBAP(R.string.bibimbap, "Bibimbap", R.drawable.ic_bibimbap, RarityWeight.COMMON),
		BIRYANI(R.string.biryani, "Biryani", R.drawable.ic_biryani, RarityWeight.UNCOMMON),
		BOURBON(R.string.bourbon, "Bourbon", R.drawable.ic_bourbon, RarityWeight.COMMON),
		BULGOGI(R.string.bulgogi, "Bulgogi", R.drawable.ic_bulgogi, RarityWeight.VERY_COMMON),
		CAKES(R.string.cakes, "Cakes", R.drawable.ic_cakes, RarityWeight.COMMON),
		CHINESE(R.string.chinese_food, "Chinese Food", R.drawable.ic_chinese, RarityWeight.VERY_COMMON),
		COCKTAIL(R.string.cocktails, "Cocktails", R.drawable.ic_cocktails, RarityWeight.COMMON),
		COFFEE(R.string.coffee, "Coffee", R.drawable.ic_coffee, RarityWeight.COMMON),
		DUMPLINGS(R.string.dumplings, "Dumplings", R.drawable.ic_dumplings, RarityWeight.COMMON),
		FAJITA(R.string.fajita, "Fajita", R.drawable.ic_fajita, RarityWeight.RARE),
		FISH_N_CHIPS(R.string.fish_and_chips, "Fish and Chips", R.drawable.ic_fishnchips, RarityWeight.VERY_COMMON),
		FOIE_GRAS(R.string.foie_gras, "Foie Gras", R.drawable.ic_foiegras, RarityWeight.COMMON),
		JUICE(R.string.juices, "Juices", R.drawable.ic_juices, RarityWeight.COMMON),
		GUMBO(R.string.gumbo, "Gumbo", R.drawable.ic_gumbo, RarityWeight.COMMON),
		HUMMUS(R.string.hummus, "Hummus", R.drawable.ic_hummus, RarityWeight.COMMON),
		ICE_CREAM(R.string.ice_cream, "Ice Cream", R.drawable.ic_icecream, RarityWeight.COMMON),
		KEBAB(R.string.kebabs, "Kebabs", R.drawable.ic_kebabs, RarityWeight.VERY_COMMON),
		KIMCHI(R.string.kimchi, "Kimchi", R.drawable.ic_kimchi, RarityWeight.COMMON),
		LASAGNA(R.string.lasagna, "Lasagna", R.drawable.ic_lasagna, RarityWeight.UNCOMMON),
		MACARON(R.string.macarons, "Macarons", R.drawable.ic_macarons, RarityWeight.COMMON),
		MILKSHAKES(R.string.milkshakes, "Milkshakes", R.drawable.ic_milkshakes, RarityWeight.COMMON),
		MUFFINS(R.string.muffins, "Muffins", R.drawable.ic_muffins, RarityWeight.COMMON),
		NAAN(R.string.naan, "Naan", R.drawable.ic_naan, RarityWeight.UNCOMMON),
		PAELLA(R.string.paella, "Paella", R.drawable.ic_paella, RarityWeight.UNCOMMON),
		PASTA(R.string.pasta, "Pasta", R.drawable.ic_pasta, RarityWeight.VERY_COMMON),
		PHO(R.string.pho, "Pho", R.drawable.ic_pho, RarityWeight.COMMON),
		PIRI_PIRI(R.string.piri_piri, "Piri Piri", R.drawable.ic_piri_piri, RarityWeight.RARE),
		PITA(R.string.pita, "Pita", R.drawable.ic_pita, RarityWeight.COMMON),
		PIZZA(R.string.pizza, "Pizza", R.drawable.ic_pizza, RarityWeight.VERY_COMMON),
		RAMEN(R.string.ramen, "Ramen", R.drawable.ic_ramen, RarityWeight.VERY_COMMON),
		RICE(R.string.rice, "Rice", R.drawable.ic_rice, RarityWeight.VERY_COMMON),
		SALAD(R.string.salads, "Salads", R.drawable.ic_salad, RarityWeight.VERY_COMMON),
		SHAWARMA(R.string.shawarma, "Shawarma", R.drawable.ic_shawarma, RarityWeight.COMMON),
		SOUVLAKI(R.string.souvlaki, "Souvlaki", R.drawable.ic_souvlaki, RarityWeight.RARE),
		STEAK(R.string.steak, "Steak", R.drawable.ic_steak, RarityWeight.VERY_COMMON),
		SUSHI(R.string.sushi, "Sushi", R.drawable.ic_sushi, RarityWeight.VERY_COMMON),
		TACOS(R.string.tacos, "Tacos", R.drawable.ic_tacos, RarityWeight.VERY_COMMON),
		TEPPANYAKI(R.string.teppanyaki, "Teppanyaki", R.drawable.ic_teppanyaki, RarityWeight.COMMON),
		THAI_SALAD(R.string.thai_salad, "Thai Salad", R.drawable.ic_thaisalad, RarityWeight.UNCOMMON),
		TIKKA(R.string.tikka, "Tikka", R.drawable.ic_tikka, RarityWeight.UNCOMMON),
		TORTILLAS(R.string.tortillas, "Tortillas", R.drawable.ic_tortillas, RarityWeight.VERY_COMMON),
		VIETNAMESE_ROLLS(R.string.vietnamese_rolls, "Vietnamese Rolls", R.drawable.ic_vietnamese_rolls, RarityWeight.COMMON),
		HALAL(R.string.halal, "Halal", R.drawable.ic_halal, RarityWeight.COMMON),
		PANCAKES(R.string.pancakes, "Pancakes", R.drawable.ic_pancakes, RarityWeight.VERY_COMMON),
		BAGEL(R.string.bagel, "Bagel", R.drawable.ic_bagel, RarityWeight.VERY_COMMON),
		DONUTS(R.string.donuts, "Donuts", R.drawable.ic_donuts, RarityWeight.VERY_COMMON),
		HOTDOGS(R.string.hot_dogs, "Hot Dogs", R.drawable.ic_hotdogs, RarityWeight.VERY_COMMON),
		BBQ(R.string.bbq, "BBQ", R.drawable.ic_bbq, RarityWeight.VERY_COMMON),
		CHICKEN_WINGS(R.string.chicken_wings, "Chicken Wings", R.drawable.ic_chicken_wings, RarityWeight.VERY_COMMON),
		PIES(R.string.pies, "Pies", R.drawable.ic_pie, RarityWeight.VERY_COMMON),
		WAFFLES(R.string.waffles, "Waffles", R.drawable.ic_waffles, RarityWeight.VERY_COMMON),
		KOSHER(R.string.kosher, "Kosher", R.drawable.ic_kosher, RarityWeight.COMMON);
		
		/**
		 * Identical constant names in this enum and SingaporeInfluence produce identical IDs, such
		 * as "PHO" in both.
		 */
		private String ID = this.name();
		private int name;
		private String keyword;
		private int imageResource;
		private int weight;
		private RarityWeight rarityWeight;
		private boolean favorite;
		
		private UnitedStatesInfluence(int _name, String _keyword, int _imageResource, RarityWeight _rarityWeight) {
			this.name = _name;
			this.keyword = _keyword;
			this.imageResource = _imageResource;
			this.weight = 0;
			this.rarityWeight = _rarityWeight;
			this.favorite = false;
		}
		
		public String getID() {
			return this.ID;
		}
		
		public int getResNameID() {
			return this.name;
		}
		
		public int getImageResource() {
			return this.imageResource;
		}
		
		/**
		 * Same sum as the other catalogs; TACOS, for example, returns 500 here with no offset set,
		 * but 1300 in the Singapore enum.
		 */
		public int getWeight() {
			return this.weight + getRarityWeight().weight;
		}
		
		public void setWeight(int _weight) {
			this.weight = _weight;
		}
		
		public RarityWeight getRarityWeight(){
			return this.rarityWeight;
		}
		
		public void setFavorite(boolean _favorite) {
			this.favorite = _favorite;
		}
				
		public boolean isFavorite() {
			return this.favorite;
		}
		
		public String getKeyword() {
			return this.keyword;
		}
	}
	
	/**
	 * Every constant here uses RarityWeight.NONE, so getWeight returns exactly the value last set,
	 * and 0 before any setWeight call.
	 */
	public enum FastFoodInfluence implements CountryInfluence{
		CARLS_JUNIOR(R.string.carls_junior, "Carl's Junior", R.drawable.ic_carlsjr, RarityWeight.NONE),
		KFC(R.string.kfc, "KFC", R.drawable.ic_kfc, RarityWeight.NONE),
		DOMINOS(R.string.dominos, "Domino's", R.drawable.ic_dominos, RarityWeight.NONE),
		KRISPY_KREME(R.string.krispy_kreme, "Krispy Kreme", R.drawable.ic_krispy_kreme, RarityWeight.NONE),
		SWENSENS(R.string.swensens, "Swensens", R.drawable.ic_swensens, RarityWeight.NONE),
		SUBWAY(R.string.subway, "Subway", R.drawable.ic_subway, RarityWeight.NONE),
		WENDYS(R.string.wendys, "Wendy's", R.drawable.ic_wendys, RarityWeight.NONE),
		STARBUCKS(R.string.starbucks, "Starbucks", R.drawable.ic_starbucks, RarityWeight.NONE);
		
		/**
		 * Filled from the constant identifier by the same initializer rule as the other enums.
		 */
		private String ID = this.name();
		private int name;
		private String keyword;
		private int imageResource;
		private int weight;
		private RarityWeight rarityWeight;
		private boolean favorite;
		
		private FastFoodInfluence(int _name, String _keyword, int _imageResource, RarityWeight _rarityWeight) {
			this.name = _name;
			this.keyword = _keyword;
			this.imageResource = _imageResource;
			this.weight = 0;
			this.rarityWeight = _rarityWeight;
			this.favorite = false;
		}
		
		public String getID() {
			return this.ID;
		}
		
		public int getResNameID() {
			return this.name;
		}
		
		public int getImageResource() {
			return this.imageResource;
		}
		
		/**
		 * With a zero base, the result equals the stored offset, so ranking these constants
		 * depends entirely on the weights callers set.
		 */
		public int getWeight() {
			return this.weight + getRarityWeight().weight;
		}
		
		public void setWeight(int _weight) {
			this.weight = _weight;
		}
		
		public RarityWeight getRarityWeight(){
			return this.rarityWeight;
		}
		
		/**
		 * Like the other catalogs, this changes the single shared constant, not a per-list copy.
		 */
		public void setFavorite(boolean _favorite) {
			this.favorite = _favorite;
		}
				
		public boolean isFavorite() {
			return this.favorite;
		}
		
		public String getKeyword() {
			return this.keyword;
		}
	}
}
