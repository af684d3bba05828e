// Stand-in for the application's name-only person, embedded in the journal's row.
package pl.edu.icm.sedno.model

import javax.persistence.Embeddable

@Embeddable
class SimplePerson {

    String firstName
    String lastName
}
