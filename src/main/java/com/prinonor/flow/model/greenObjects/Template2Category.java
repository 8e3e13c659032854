/*
 * Links one training plan template to one template category through the template_id and
 * category_id columns of a greenDAO entity. Each side is a to-one relation loaded lazily through
 * the attached DaoSession and cached together with the key it was loaded for, so changing an id
 * makes the next getter reload. The relation setters write the foreign key and the cached object
 * together under one lock. __setDaoSession must have attached a session before any relation getter
 * or delete, update or refresh, which otherwise throw DaoException.
 */
package com.prinonor.flow.model.greenObjects;

import de.greenrobot.dao.DaoException;

public class Template2Category {

    private Long id;
    private Long template_id;
    private Long category_id;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient Template2CategoryDao myDao;

    private TrainingPlanTemplate trainingPlanTemplate;
    /**
     * Key the cached template was loaded for; compared with template_id to spot a stale cache.
     */
    private Long trainingPlanTemplate__resolvedKey;

    private TemplateCategory templateCategory;
    private Long templateCategory__resolvedKey;


    public Template2Category() {
    }

    public Template2Category(Long id) {
        this.id = id;
    }

    public Template2Category(Long id, Long template_id, Long category_id) {
        this.id = id;
        this.template_id = template_id;
        this.category_id = category_id;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session nulls myDao, so delete, update and refresh then throw DaoException.
        myDao = daoSession != null ? daoSession.getTemplate2CategoryDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(Long template_id) {
        this.template_id = template_id;
    }

    public Long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Long category_id) {
        this.category_id = category_id;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public TrainingPlanTemplate getTrainingPlanTemplate() {
        Long __key = this.template_id;
        // Reloads only when template_id differs from the resolved key, e.g. after
        // setTemplate_id(9) on an object resolved for 4; a null template_id leaves the key null,
        // so it is looked up on every call.
        if (trainingPlanTemplate__resolvedKey == null || !trainingPlanTemplate__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrainingPlanTemplateDao targetDao = daoSession.getTrainingPlanTemplateDao();
            TrainingPlanTemplate trainingPlanTemplateNew = targetDao.load(__key);
            // The load runs outside the lock; only the two cache fields are written under it, so
            // they change together.
            synchronized (this) {
                trainingPlanTemplate = trainingPlanTemplateNew;
                trainingPlanTemplate__resolvedKey = __key;
            }
        }
        return trainingPlanTemplate;
    }

    public void setTrainingPlanTemplate(TrainingPlanTemplate trainingPlanTemplate) {
        synchronized (this) {
            this.trainingPlanTemplate = trainingPlanTemplate;
            // Taking the id from the given template keeps template_id and the cached object
            // consistent; null clears both.
            template_id = trainingPlanTemplate == null ? null : trainingPlanTemplate.getId();
            trainingPlanTemplate__resolvedKey = template_id;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public TemplateCategory getTemplateCategory() {
        Long __key = this.category_id;
        // Same stale-key rule for the category, cached apart from the template so each side
        // reloads on its own.
        if (templateCategory__resolvedKey == null || !templateCategory__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TemplateCategoryDao targetDao = daoSession.getTemplateCategoryDao();
            TemplateCategory templateCategoryNew = targetDao.load(__key);
            synchronized (this) {
                templateCategory = templateCategoryNew;
                templateCategory__resolvedKey = __key;
            }
        }
        return templateCategory;
    }

    public void setTemplateCategory(TemplateCategory templateCategory) {
        synchronized (this) {
            this.templateCategory = templateCategory;
            // An unsaved category has a null id, so the key becomes null and the next getter
            // queries again.
            category_id = templateCategory == null ? null : templateCategory.getId();
            templateCategory__resolvedKey = category_id;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Needs an attached session; the row goes through this entity's own DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
