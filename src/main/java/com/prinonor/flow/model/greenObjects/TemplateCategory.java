/*
 * Plain holder for one TEMPLATE_CATEGORY row, a nullable id and a name, which TemplateCategoryDao
 * fills from cursors and writes back column by column.
 */
package com.prinonor.flow.model.greenObjects;

/**
 * Entity mapped to table "TEMPLATE_CATEGORY".
 */
public class TemplateCategory {

    private Long id;
    private String name;

    public TemplateCategory() {
    }

    public TemplateCategory(Long id) {
        this.id = id;
    }

    public TemplateCategory(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
