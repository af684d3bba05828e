// Stand-in for the identifier dictionary's cluster: the identifiers known to name one thing.
package pl.edu.icm.common.iddict.model

import javax.persistence.*
import pl.edu.icm.sedno.common.model.DataObject

@Entity
@Table(name = 'id_cluster')
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
abstract class IdentifierCluster extends DataObject {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    Integer id

    @OneToMany(mappedBy = 'cluster', cascade = CascadeType.ALL)
    List<ExternalIdentifier> identifiers = []
}
