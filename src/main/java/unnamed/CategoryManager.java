package unnamed;

import com.galrivik.zoom.model.CategoryModel;

import java.util.ArrayList;

/**
 * The category list last loaded by the landing screen, shared with the other screens. Null until
 * the first setCategories.
 */
public class CategoryManager {
    private static CategoryManager instance;
    private ArrayList<CategoryModel> categories;

    public static synchronized CategoryManager getInstance() {
        if (instance == null) {
            instance = new CategoryManager();
        }
        return instance;
    }

    public ArrayList<CategoryModel> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<CategoryModel> categories) {
        this.categories = categories;
    }
}
