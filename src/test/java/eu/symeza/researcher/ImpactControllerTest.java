/*
 * Checks the impact tree: a researcher's fixed categories are initialised, then read per activity
 * configuration as first-level categories with subcategory children, and impact works are counted
 * per node and per configuration. Each save or delete answers the refreshed tree, which the tests
 * search with the category helper. The category repository confirms that a deletion reached
 * storage.
 */
package eu.symeza.researcher;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;

import eu.symeza.researcher.repositories.ImpactCategoryRepository;
import eu.symeza.researcher.utils.ImpactHelper;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class ImpactControllerTest extends ApiTest {

    @Autowired
    private ImpactCategoryRepository impactCategoryRepository;

    /**
     * Finds the first-level node by its "category" text; a missing name fails the test and prints
     * the whole tree.
     */
    private static JsonNode category(JsonNode tree, String name) {
        for (JsonNode level1 : tree) {
            if (level1.get("category").asText().equals(name)) {
                return level1;
            }
        }
        throw new AssertionError("no category " + name + " in " + tree);
    }

    private String initialize(long researcher) throws Exception {
        return text(post("/impact/initialize/" + researcher));
    }

    @Test
    void categoriesAreInitialisedOnceIntoATreePerActivityConfiguration() throws Exception {
        long researcher = createProfile("0000-0003-0001-0001");
        assertThat(initialize(researcher)).isEqualTo("ok!");
        // Initialising twice does not duplicate categories; the second call only answers "Already
        // initialized".
        assertThat(initialize(researcher)).isEqualTo("Already initialized");

        JsonNode societal = call(get("/impact/21/" + researcher));
        assertThat(societal).hasSize(8);
        assertThat(category(societal, "Contribution to policies").get("children").findValuesAsText("subCategory"))
                .containsExactly("Drafting and developing policies", "Reviewing policies", "Implementing policies");
        // Resaving an existing category under its impactCategoryId keeps its three subcategories.
        String resaved = "{'id':" + category(societal, "Contribution to policies").get("impactCategoryId")
                + ",'researcherId':" + researcher + ",'activityConfiguration':21,'category':'Contribution to policies'}";
        assertThat(category(call(post("/impact/category/save"), resaved), "Contribution to policies").get("children")).hasSize(3);
        JsonNode economical = call(get("/impact/19/" + researcher));
        // First-level categories come in a fixed order, and a category may have no subcategories
        // at all.
        assertThat(economical).extracting(level1 -> level1.get("category").asText()).containsExactly("Innovation outputs", "Science - industry collaborations",
                "Economic growth of companies", "Attracting Foreign Direct Investment (FDI)");
        assertThat(category(economical, "Attracting Foreign Direct Investment (FDI)").get("children")).isEmpty();
    }

    @Test
    void worksAreCountedInTheirCategoriesAndStatisticsAndDeletedWithThem() throws Exception {
        long researcher = createProfile("0000-0003-0002-0001");
        initialize(researcher);
        String work = "{'researcherId':" + researcher + ",'activityConfiguration':19,'category':'Innovation outputs','subCategory':'%s'}";
        JsonNode tree = call(post("/impact/save"), work.formatted("Patents"));
        call(post("/impact/save"), work.formatted("TRL"));
        // Patents once and TRL twice make 3 works for Innovation outputs: 1 on its first child and
        // 2 on its second.
        tree = call(post("/impact/save"), work.formatted("TRL"));

        JsonNode innovation = category(tree, "Innovation outputs");
        assertThat(innovation.get("countWorks").asInt()).isEqualTo(3);
        assertThat(innovation.at("/children/0/countWorks").asInt()).isEqualTo(1);
        assertThat(innovation.at("/children/1/countWorks").asInt()).isEqualTo(2);
        // Statistics count works per activity configuration, keyed by its number: 3 for 19, and 0
        // for 21, which has no works.
        assertThat(call(get("/impact/statistics/" + researcher)).toString()).isEqualTo("{\"19\":3,\"21\":0}");

        // The id of the single Patents work, taken from the first child.
        long patent = innovation.at("/children/0/impactWorks/0/id").asLong();
        tree = call(delete("/impact/" + patent));
        assertThat(category(tree, "Innovation outputs").get("countWorks").asInt()).isEqualTo(2);

        // A category save with no id and a new subCategory adds Licences as a child.
        tree = call(post("/impact/category/save"), "{'researcherId':" + researcher
                + ",'activityConfiguration':19,'category':'Innovation outputs','subCategory':'Licences'}");
        assertThat(category(tree, "Innovation outputs").get("children").findValuesAsText("subCategory")).contains("Licences");

        // Deleting the first-level category also drops its works, so the count for 19 falls from 2
        // to zero and no row remains in the repository.
        tree = call(delete("/impact/category/" + category(tree, "Innovation outputs").get("impactCategoryId").asLong()));
        assertThat(tree).extracting(level1 -> level1.get("category").asText()).doesNotContain("Innovation outputs");
        assertThat(call(get("/impact/statistics/" + researcher)).get("19").asInt()).isZero();
        assertThat(impactCategoryRepository.findByResearcherIdAndActivityConfigurationAndCategory(researcher, ImpactHelper.ECONOMICAL, "Innovation outputs")).isEmpty();
    }
}
