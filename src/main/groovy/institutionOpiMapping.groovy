/*
 * Walks institutions in id order and, for each one carrying an OPI id, makes sure a single-malt
 * cluster holding that id under the "OPI" scheme is matched to it. Clusters already matched to the
 * institution are searched first, and any OPI identifier found there means nothing is created.
 * Paging is keyset-based: minId holds the last id seen and is bound to the query. Each page is
 * committed before the stop condition is checked, and progress and speed are logged every report
 * items.
 */
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.support.DefaultTransactionDefinition
import pl.edu.icm.common.iddict.model.ExternalIdentifier
import pl.edu.icm.common.iddict.model.ExternalIdentifierDTO
import pl.edu.icm.sedno.model.iddict.WorkInstSingleMaltCluster

scriptName = "Prepare OPI identifiers mapping for institutions"


log.info(scriptName + " - start ------------------------------------")

log.info("Getting dao...")
dao = ctx.getBean("dataObjectDAO")
PlatformTransactionManager tm = ctx.getBean("transactionManager")

idrepo = ctx.getBean("iddictRepository")
idservice = ctx.getBean("iddictService")

scheme = "OPI"

// Caps the total processed; zero or below means run until an empty page.
limit = 20
log.info("  Limit = "+limit)
generalCounter = 0
minId=-1
// ?1 is bound to minId, so starting at -1 returns every institution with a non-negative id.
hql="SELECT i from Institution i WHERE id_institution > ?1 order by id_institution"
maxResults=10

report = 50

start = System.currentTimeMillis()
lastStepStart = start

end = false
// institutions are read in pages ordered by id, each page in its own transaction
while(!end) {
    td = new DefaultTransactionDefinition()

    ts = tm.getTransaction(td)

    institutions = dao.findByHQLmax(hql, maxResults, minId)

    for (institution in institutions) {
        if (institution.getOpiId()!=null) {
            clusters = idrepo.findClustersMatchedToInstitution(WorkInstSingleMaltCluster.class, institution)
            // Collects OPI values across all matched clusters; any value at all skips creation,
            // even one differing from the institution's own OPI id.
            existingIds = [] as Set
            for (cluster in clusters) {
                idrepo.initialize(cluster)
                opids = cluster.getIdentifiers().findAll{(it instanceof ExternalIdentifier)&&(scheme.equals(it.getScheme()))}
                existingIds.addAll(opids*.getValue())
            }
            if (existingIds.size()>0) {
                log.info("  Institution: "+institution.getId()+"("+institution.getName()+") - Got exising ids: "+existingIds+", skipping")
            } else {
                // Builds a cluster from the single OPI identifier, then matches it to the
                // institution.
                c = idservice.mergeToSingleMalt([new ExternalIdentifierDTO(scheme, institution.getOpiId())], WorkInstSingleMaltCluster.class)
                c.setMatching(institution)
            }
        } else {
            log.info("Institution: "+institution.getId()+"("+institution.getName()+") - has no OPI id")
        }

        // Advanced for skipped institutions too, so the next page starts after this one.
        minId = institution.getId()
        generalCounter++
        if (generalCounter % report == 0) {
            current = System.currentTimeMillis()
            log.info("Processed " + generalCounter + " items.")
            // For example, 50 items in 2000 ms logs 25.0.
            log.info "Average speed: " + (generalCounter * 1000.0f / (current - start)) + " pers/sec"
            log.info "Current speed: " + (report * 1000.0f / (current - lastStepStart)) + " pers/sec"
            lastStepStart = current
        }

    }
    tm.commit(ts)

    // Checked only after a whole page, so with limit 25 and pages of 10 the loop stops at 30
    // processed.
    end = institutions.isEmpty() || ((limit > 0) && (generalCounter >= limit))
}
