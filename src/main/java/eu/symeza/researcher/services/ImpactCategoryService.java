/*
 * Manages a researcher's impact categories on two levels. A level-one row has a null subCategory,
 * and level-two rows share its researcher, activity configuration and category. Deletion cascades
 * in code: a category's impact works are removed before the category row itself.
 * initializeCategories seeds the default set produced by ImpactHelper, but only for a researcher
 * who has no categories yet.
 */
package eu.symeza.researcher.services;

import eu.symeza.researcher.postgresql.ImpactCategory;
import eu.symeza.researcher.postgresql.ImpactWork;
import eu.symeza.researcher.repositories.ImpactCategoryRepository;
import eu.symeza.researcher.repositories.ImpactWorkRepository;
import eu.symeza.researcher.utils.ImpactHelper;

import jakarta.persistence.EntityNotFoundException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ImpactCategoryService {

    @Autowired
    private ImpactCategoryRepository impactCategoryRepository;
    @Autowired
    private ImpactWorkRepository impactWorkRepository;

    public ImpactCategory save(ImpactCategory impactCategory) {
        return impactCategoryRepository.save(impactCategory);
    }

    public void deleteByIdWithSubCategoriesAndWorks(Long id) {
        // findById throws EntityNotFoundException for an unknown id, so nothing is deleted in that
        // case.
        ImpactCategory category = findById(id);
        if (category.getSubCategory() == null){
            // this is a level 1 category
            List<ImpactCategory> subCategories = impactCategoryRepository.findByResearcherIdAndActivityConfigurationAndCategory(category.getResearcherId(), category.getActivityConfiguration(), category.getCategory());
            // Each row matching the parent's researcher, configuration and category is removed
            // together with its works before the parent is deleted.
            for (ImpactCategory subCategory: subCategories){
                deleteSubCategoryAndWorks(subCategory);
            }
            impactCategoryRepository.deleteById(id);
        } else{
            deleteSubCategoryAndWorks(category);
        }
    }

    public void deleteSubCategoryAndWorks(ImpactCategory category)
    {
        // Works are matched on all four keys, including subCategory, so only the works filed under
        // this exact category and subcategory are removed.
        List<ImpactWork> works = impactWorkRepository.findByResearcherIdAndActivityConfigurationAndCategoryAndSubCategory(category.getResearcherId(), category.getActivityConfiguration(), category.getCategory(), category.getSubCategory());
        for (ImpactWork work: works){
            impactWorkRepository.deleteById(work.getId());
        }
        // The category row goes last, after its works.
        impactCategoryRepository.deleteById(category.getId());
    }

    public ImpactCategory findById(Long id) {
        return impactCategoryRepository.findById(id)
                .orElseThrow(() -> new EntityNotFoundException("Impact category " + id + " not found"));
    }

    public String initializeCategories(Long researcherId) {
        // Any existing category blocks seeding. For example, a researcher with a single custom
        // category gets "Already initialized" and receives no defaults.
        if (impactCategoryRepository.findByResearcherId(researcherId).isEmpty()){
            List<ImpactCategory> list = ImpactHelper.initializeImpactCategories(researcherId);
            // Each seeded category is saved individually.
            list.forEach(category -> impactCategoryRepository.save(category));
            return "ok!";
        } else {
            return "Already initialized";
        }
    }
}
