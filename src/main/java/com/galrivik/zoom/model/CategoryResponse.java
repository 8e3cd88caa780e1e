/*
 * Holds the "category" array of a reply as CategoryModel objects.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResponse {
    @SerializedName("category")
    private ArrayList<CategoryModel> mCategoryArrayList;

    public ArrayList<CategoryModel> getCategoryArrayList() {
        // Returns null when the reply has no "category" key.
        return mCategoryArrayList;
    }

    public void setCategoryArrayList(ArrayList<CategoryModel> mCategoryArrayList) {
        this.mCategoryArrayList = mCategoryArrayList;
    }
}
