/*
 * Builds and assembles a two-level tree of impact categories for a researcher. Two impact types,
 * identified by the codes 21 and 19, each own an ordered map from category names to subcategory
 * names. initializeImpactCategories flattens both maps into ImpactCategory rows.
 * addImpactCategories folds such rows into ImpactDTO level-1 nodes with level-2 children, and
 * addImpactWorks then files each ImpactWork under its matching child and counts it at both levels;
 * both of these change and return the list they receive.
 */
package eu.symeza.researcher.utils;

import eu.symeza.researcher.dto.ImpactDTO;
import eu.symeza.researcher.postgresql.ImpactCategory;
import eu.symeza.researcher.postgresql.ImpactWork;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImpactHelper {
    public static final Long SOCIETAL = 21L;
    public static final Long ECONOMICAL = 19L;

    /**
     * The string is compared with the decimal forms of the two codes, so only "21" or "19" return
     * true, while forms such as "021" or " 21" return false.
     */
    public static Boolean validateImpactType(String impactType) {
        if ( List.of(SOCIETAL.toString(), ECONOMICAL.toString()).indexOf(impactType) != -1)
            return true;
        return false;
    }

    /**
     * LinkedHashMap keeps insertion order, so the generated categories follow the order written
     * here: 8 categories with 30 subcategories in total.
     */
    public static Map<String, List<String>> initializeSocietalMap() {
        final Map<String, List<String>> map = new LinkedHashMap<>();

        map.put("Contribution to policies", List.of(
            "Drafting and developing policies",
            "Reviewing policies",
            "Implementing policies"));
        map.put("Collaboration and engagement with the public", List.of(
            "Public consultations",
            "Public awareness campaigns",
            "Public reports & press releases"));
        map.put("Contribution to SDGs", List.of(
            "Environmental Sustainability",
            "Economic Growth & Employment",
            "Social Impact & Well-being",
            "Partnerships & Global Collaboration"));
        map.put("Technological advancements", List.of(
            "AI & Machine learning",
            "Data Science & Analytics",
            "Green & Sustainable Tech",
            "Engineering & Manufacturing",
            "Healthcare & Biotech"));
        map.put("Uptake in citizen science", List.of(
            "Environmental / Climate conservation",
            "Public health & Epidemiology",
            "Cultural Heritage & Archaeology",
            "Resource Conservation & Management"));
        map.put("Uptake in education", List.of(
            "Conducted workshops and training sessions",
            "Design of educational programs",
            "Creation of educational materials",
            "E-learning adoption "));
        map.put("Promote diversity, equity, and Inclusion (DEI)) ", List.of(
            "Design a gender equality programOrganized DEI workshops",
            "AI ethics framework",
            "Creation of synergies promoting DEI"));
        map.put("Volunteering", List.of(
            "International & Humanitarian Work",
            "Community volunteering",
            "Healthcare volunteering",
            "Environmental volunteering"));

        return map;
    }

    /**
     * Same shape as the societal map, with 4 categories and 8 subcategories; the FDI category has
     * an empty list, so it yields only a level-1 row.
     */
    public static Map<String, List<String>> initializeEconomicalMap() {
        final Map<String, List<String>> map = new LinkedHashMap<>();

        map.put("Innovation outputs", List.of("Patents", "TRL", "New products and services"));
        map.put("Science - industry collaborations", List.of(
            "Funds",
            "Products"));
        map.put("Economic growth of companies", List.of(
            "Technology transfer to commercial vector",
            "Start-ups",
            "Spin off"));
        map.put("Attracting Foreign Direct Investment (FDI)", List.of());

        return map;
    }

    /**
     * Societal rows come first, then economical ones; with the current maps that is 38 + 12 = 50
     * rows, all with a null id.
     */
    public static List<ImpactCategory> initializeImpactCategories(Long researcherId) {
        final List<ImpactCategory> list =
            initializeImpactCategoriesByImpactType(SOCIETAL, initializeSocietalMap(), researcherId);
        list.addAll(
            initializeImpactCategoriesByImpactType(ECONOMICAL, initializeEconomicalMap(), researcherId));
        return list;
    }

    private static List<ImpactCategory> initializeImpactCategoriesByImpactType(Long activityConfiguration,
                                                                               Map<String, List<String>> map,
                                                                               Long researcherId) {
        final List<ImpactCategory> list = new ArrayList<>();
        // Each category row is added before its own subcategory rows, and addImpactCategories
        // relies on this order when it builds new level-1 nodes.
        map.keySet().forEach(type -> {
            final ImpactCategory level1 =
                new ImpactCategory(null, researcherId, activityConfiguration, type, null, null, null);
            list.add(level1);
            map.get(type).forEach(subType -> {
                final ImpactCategory level2 =
                    new ImpactCategory(null, researcherId, activityConfiguration, type, subType, null, null);
                list.add(level2);
            });
        });
        return list;
    }

    /**
     * A row with a non-empty subcategory is attached as a child to the first level-1 node in
     * impact with the same configuration and category. Otherwise a row without a subcategory
     * becomes a new level-1 node, and a subcategory row falls back to a level-1 node created
     * earlier in this call. A subcategory row whose category row comes later in categories, or is
     * absent, ends up under no node.
     */
    public static List<ImpactDTO> addImpactCategories(List<ImpactDTO> impact, List<ImpactCategory> categories) {
        final List<ImpactDTO> newLevels1 = new ArrayList<>();
        for (ImpactCategory category : categories) {
            Boolean foundLevel1 = false;
            for (ImpactDTO level1 : impact) {
                // Only subcategory rows can match here, so a category row always goes to
                // newLevels1 below, even when impact already holds that category.
                if (category.getActivityConfiguration().equals(level1.getActivityConfiguration()) &&
                    category.getCategory().equals(level1.getCategory()) &&
                    (category.getSubCategory() != null && !category.getSubCategory().isEmpty())) {
                    foundLevel1 = true;
                    level1.getChildren().add(new ImpactDTO(category.getId(), category.getActivityConfiguration(),
                        category.getCategory(), category.getSubCategory(), 0, null, new ArrayList<>()));
                    break;
                }
            }
            if (!foundLevel1) {
                if (category.getSubCategory() != null && !category.getSubCategory().isEmpty()) {
                    for (ImpactDTO level1 : newLevels1) {
                        if (category.getActivityConfiguration().equals(level1.getActivityConfiguration()) &&
                            category.getCategory().equals(level1.getCategory()) && category.getSubCategory() != null) {
                            level1.getChildren().add(new ImpactDTO(category.getId(), category.getActivityConfiguration(),
                                category.getCategory(), category.getSubCategory(), 0, null, new ArrayList<>()));
                            break;
                        }
                    }
                } else
                    newLevels1.add(new ImpactDTO(category.getId(), category.getActivityConfiguration(),
                        category.getCategory(), null, 0, new ArrayList<>(), null));
            }
        }
        // New nodes are appended only after the loop, so within this call the first search above
        // never sees them and only the newLevels1 search does.
        if (newLevels1.size() > 0) {
            impact.addAll(newLevels1);
        }
        return impact;
    }

    /**
     * Each work goes to the first level-1 node with its configuration and category, then to the
     * first child with the same subcategory. Both counters rise by one only when such a child
     * exists; for example, two works under "Funds" give that child 2 and its category 2. Work
     * subcategories must be non-null, since equals is called on them.
     */
    public static List<ImpactDTO> addImpactWorks(List<ImpactDTO> impact, List<ImpactWork> impactWorks) {
        for (ImpactWork work : impactWorks) {
            for (ImpactDTO level1 : impact) {
                if (work.getActivityConfiguration().equals(level1.getActivityConfiguration()) &&
                    work.getCategory().equals(level1.getCategory())) {
                    for (ImpactDTO level2 : level1.getChildren()) {
                        if (work.getSubCategory().equals(level2.getSubCategory())) {
                            level1.setCountWorks(level1.getCountWorks() + 1);
                            level2.getImpactWorks().add(work);
                            level2.setCountWorks(level2.getCountWorks() + 1);
                            break;
                        }
                    }
                    // Stops at the first matching category node whether or not a child matched, so
                    // a work is never counted twice even if impact holds duplicate category nodes.
                    break;
                }
            }
        }
        return impact;
    }
}
