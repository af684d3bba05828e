// Stand-in for the application's unit types of the 2013 institution questionnaire.
package pl.edu.icm.sedno.model.instquest

enum InstitutionQuest2013UnitType {
    EXACT_SCIENCES, HUMANITIES, LIFE_SCIENCES, ARTS
}
