package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbemex.finddining.MainApplication;
import com.obbemex.finddining.R;

import objects.CuisineSearch;

/**
 * This class manages the views to be displayed on a listview
 */
public class CuisineAdapter extends BaseAdapter {

    /**
     * Labels shown in row order; a row's position is also its index here and its item id.
     */
    private String[] cuisineItems;
    /**
     * Dismissed after any row is clicked, so one choice closes the menu.
     */
    private PopupWindow popupWindow;

    /**
     * constructor - initialize sub menu items
     * @param cuisineItems sub menu items.
     * @param popupWindow popup dismissed once an item is clicked
     */
    public CuisineAdapter(String[] cuisineItems,
                          PopupWindow popupWindow) {
        this.cuisineItems = cuisineItems;
        this.popupWindow = popupWindow;
    }

    @Override
    public int getCount() {
        return cuisineItems.length;
    }

    @Override
    public String getItem(int position) {
        return cuisineItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when the list recycles a row; the holder is kept in the view's tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CuisineViewHolder cuisineViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cuisine, parent, false);
            cuisineViewHolder = new CuisineViewHolder(convertView);
            convertView.setTag(cuisineViewHolder);
        } else {
            cuisineViewHolder = (CuisineViewHolder) convertView.getTag();
        }

        // A new search object is made on every bind, so a recycled holder always posts the row it
        // now shows, not the one it first showed.
        CuisineSearch cuisineSearch = new CuisineSearch();
        cuisineSearch.setName(getItem(position));
        cuisineSearch.setPosition(position);
        cuisineViewHolder.title.setText(getItem(position));
        cuisineViewHolder.setCuisineSearch(cuisineSearch);
        return convertView;
    }

    /**
     * This class handles the views on the listview
     */
    public class CuisineViewHolder implements View.OnClickListener {
        private CuisineSearch cuisineSearch;
        private TextView title;
        private LinearLayout layout;

        /**
         * Constructor - initialize the views on the listview
         * @param itemView row view
         */
        public CuisineViewHolder(View itemView) {
            layout = (LinearLayout) itemView.findViewById(R.id.container);
            title = (TextView) itemView.findViewById(R.id.text);
            // The whole container takes the click, not just the text.
            layout.setOnClickListener(this);
        }

        /**
         * get the cuisine search
         * @return cuisine search
         */
        public CuisineSearch getCuisineSearch() {
            return cuisineSearch;
        }

        /**
         * set the cuisine search
         * @param cuisineSearch cuisine search
         */
        public void setCuisineSearch(CuisineSearch cuisineSearch) {
            this.cuisineSearch = cuisineSearch;
        }

        @Override
        public void onClick(View v) {
            MainApplication.getBus().post(getCuisineSearch());
            popupWindow.dismiss();
        }
    }
}
