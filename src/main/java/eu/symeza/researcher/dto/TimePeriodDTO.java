/*
 * A titled span of a researcher's career; dates travel as strings, unlike the LocalDate fields of
 * TimePeriod, and linked items as string lists.
 */
package eu.symeza.researcher.dto;

import java.util.List;

import lombok.Data;

@Data
public class TimePeriodDTO {

    private Long id;

    private Long researcherId;

    private String fromDate;

    private String toDate;

    private String title;

    private String description;

    private List<String> activities;

    private List<String> results;

    private List<String> projects;

    private List<String> fundings;
}
