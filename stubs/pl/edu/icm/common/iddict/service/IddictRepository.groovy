// Stand-in for the identifier dictionary's repository: clusters by what they are matched to.
package pl.edu.icm.common.iddict.service

import org.hibernate.Hibernate
import org.hibernate.Session
import pl.edu.icm.common.iddict.model.IdentifierCluster
import pl.edu.icm.sedno.common.dao.HibernateSupport
import pl.edu.icm.sedno.model.Institution
import pl.edu.icm.sedno.model.Person

class IddictRepository extends HibernateSupport {

    List findClustersMatchedToInstitution(Class clusterClass, Institution institution) {
        findClustersMatchedTo(clusterClass, institution)
    }

    List findClustersMatchedToPerson(Class clusterClass, Person person) {
        findClustersMatchedTo(clusterClass, person)
    }

    void initialize(IdentifierCluster cluster) {
        tx { Session s -> Hibernate.initialize(cluster.identifiers) }
    }

    private List findClustersMatchedTo(Class clusterClass, Object matching) {
        tx { Session s -> query(s, "from ${clusterClass.name} c where c.matching = ?1".toString(), matching).list() }
    }
}
