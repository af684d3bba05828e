// Stand-in for the identifier dictionary's service: merges identifiers into one cluster.
package pl.edu.icm.common.iddict.service

import org.hibernate.Session
import pl.edu.icm.common.iddict.model.ExternalIdentifier
import pl.edu.icm.common.iddict.model.ExternalIdentifierDTO
import pl.edu.icm.common.iddict.model.IdentifierCluster
import pl.edu.icm.sedno.common.dao.HibernateSupport

class IddictService extends HibernateSupport {

    /**
     * The cluster of that class holding one of the identifiers, created when none does, with all
     * of them added; it belongs to the caller's transaction.
     */
    IdentifierCluster mergeToSingleMalt(List<ExternalIdentifierDTO> identifiers, Class clusterClass) {
        tx { Session s ->
            String hql = "select c from ${clusterClass.name} c join c.identifiers i where i.scheme = ?1 and i.value = ?2"
            IdentifierCluster cluster = identifiers.findResult { first(s, hql, it.scheme, it.value) }
            if (cluster == null) {
                cluster = (IdentifierCluster) clusterClass.getDeclaredConstructor().newInstance()
                s.save(cluster)
            }
            for (dto in identifiers) {
                if (!cluster.identifiers.any { it.scheme == dto.scheme && it.value == dto.value }) {
                    def identifier = new ExternalIdentifier(scheme: dto.scheme, value: dto.value, cluster: cluster)
                    cluster.identifiers << identifier
                    s.save(identifier)
                }
            }
            cluster
        }
    }
}
