// Stand-in for the application's identifier cluster matched to one Person.
package pl.edu.icm.sedno.model.iddict

import javax.persistence.Entity
import javax.persistence.JoinColumn
import javax.persistence.ManyToOne
import pl.edu.icm.common.iddict.model.IdentifierCluster
import pl.edu.icm.sedno.model.Person

@Entity
class ContributorSingleMaltCluster extends IdentifierCluster {

    @ManyToOne
    @JoinColumn(name = 'matched_person')
    Person matching
}
