/*
 * Replaces the locally stored template catalog with a response array: templates, categories and
 * the template-to-category links are all deleted and rewritten from it. Each template carries its
 * categories in the public categories list, which is flattened into the category table and turned
 * into one link row per template and category.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Template2Category;
import com.prinonor.flow.model.greenObjects.Template2CategoryDao;
import com.prinonor.flow.model.greenObjects.TemplateCategory;
import com.prinonor.flow.model.greenObjects.TemplateCategoryDao;
import com.prinonor.flow.model.greenObjects.TrainingPlanTemplate;
import com.prinonor.flow.model.greenObjects.TrainingPlanTemplateDao;

import java.util.List;
import java.util.Vector;

public class TrainingPlanTemplateDto extends TrainingPlanTemplate
{
	/**
	 * Categories attached to this template; it must be non-null for every template passed to
	 * insertOrReplace.
	 */
	public List<TemplateCategory> categories;

	public static void insertOrReplace( TrainingPlanTemplateDto[] responseDtos )
	{
		DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();

		// A null or empty array returns before anything is deleted, leaving all three tables as
		// they were.
		if( responseDtos == null || responseDtos.length == 0 )
		{
			return;
		}

		TrainingPlanTemplateDao tptDao = daoSession.getTrainingPlanTemplateDao();
		TemplateCategoryDao categoryDao = daoSession.getTemplateCategoryDao();
		Template2CategoryDao tc2Dao = daoSession.getTemplate2CategoryDao();

		// All three tables are cleared first, so templates or categories absent from the response
		// disappear.
		tptDao.deleteAll();
		categoryDao.deleteAll();
		tc2Dao.deleteAll();

		tptDao.insertInTx( responseDtos );

		Vector<TemplateCategory> categories = new Vector<>();
		Vector<Template2Category> tc2s = new Vector<>();

		for( TrainingPlanTemplateDto template: responseDtos )
		{
            categories.addAll( template.categories );

            for( TemplateCategory category: template.categories )
            {
                Template2Category tc2 = new Template2Category();
                // Uses the template id as it stands after the insert above.
                tc2.setTemplate_id( template.getId() );
                tc2.setCategory_id( category.getId() );
                tc2s.add( tc2 );
            }
		}

		// Insert-or-replace lets a category listed under several templates collapse into one row
		// by key.
		categoryDao.insertOrReplaceInTx( categories );
		tc2Dao.insertInTx( tc2s );
	}
}
