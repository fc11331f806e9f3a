package com.valravan.droiduk.support.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Link row between a class type and one of its categories; a class type loads its links as
 * _categoryTags. The category is stored by its tag only, so a loaded link holds a category with
 * just the tag set until the full category is attached.
 */
@DatabaseTable
public class ClassTypeCategory implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(foreign = true)
    private ClassType classType;

    @DatabaseField(foreign = true)
    private ClassCategory category;

    public ClassCategory getCategory() {
        return category;
    }

    public void setCategory(ClassCategory category) {
        this.category = category;
    }
}
