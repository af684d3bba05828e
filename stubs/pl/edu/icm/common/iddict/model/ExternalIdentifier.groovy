// Stand-in for the identifier dictionary's identifier: a value in a scheme such as OPI.
package pl.edu.icm.common.iddict.model

import javax.persistence.*
import pl.edu.icm.sedno.common.model.DataObject

@Entity
class ExternalIdentifier extends DataObject {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    Integer id

    String scheme

    @Column(name = 'id_value')
    String value

    @ManyToOne
    @JoinColumn(name = 'id_cluster')
    IdentifierCluster cluster
}
