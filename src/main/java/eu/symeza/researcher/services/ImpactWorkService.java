/*
 * Stores impact works and builds the combined ImpactDTO list for one researcher and activity
 * configuration. That list is made by letting ImpactHelper add the categories first and then the
 * works. Plain save, delete and lookup calls pass straight to ImpactWorkRepository.
 */
package eu.symeza.researcher.services;

import eu.symeza.researcher.dto.ImpactDTO;
import eu.symeza.researcher.postgresql.ImpactCategory;
import eu.symeza.researcher.postgresql.ImpactWork;
import eu.symeza.researcher.repositories.ImpactCategoryRepository;
import eu.symeza.researcher.repositories.ImpactWorkRepository;
import eu.symeza.researcher.utils.ImpactHelper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ImpactWorkService {

    @Autowired
    private ImpactWorkRepository impactWorkRepository;

    @Autowired
    private ImpactCategoryRepository impactCategoryRepository;

    public ImpactWork save(ImpactWork impactWork) {
        return impactWorkRepository.save(impactWork);
    }

    public void deleteById(Long id) {
        impactWorkRepository.deleteById(id);
    }

    public ImpactWork findById(Long id) {
        // Returns null when the id is unknown instead of throwing, so callers must check for null.
        return impactWorkRepository.findById(id).orElse(null);
    }

    public List<ImpactWork> findImpactWorksByResearcherIdAndActivityConfiguration(Long researcherId, Long activityConfiguration) {
        return impactWorkRepository.findByResearcherIdAndActivityConfiguration(researcherId, activityConfiguration);
    }

    public List<ImpactDTO> findByResearcherIdAndActivityConfiguration(Long researcherId, Long activityConfiguration) {
        List<ImpactDTO> list = new ArrayList<>();
        List<ImpactWork> works = findImpactWorksByResearcherIdAndActivityConfiguration(researcherId, activityConfiguration);
        // Categories are fetched ordered by id, which sets the order in which ImpactHelper adds
        // them.
        List<ImpactCategory> categories = impactCategoryRepository.findByResearcherIdAndActivityConfigurationOrderById(researcherId, activityConfiguration);
        // Categories must be added before works, and each helper call returns the list that the
        // next step uses.
        list = ImpactHelper.addImpactCategories(list, categories);
        return ImpactHelper.addImpactWorks(list, works);
    }
}
