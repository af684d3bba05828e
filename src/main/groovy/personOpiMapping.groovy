/*
 * Walks Person records in id order, in batches of up to 100, and runs each batch in its own
 * transaction. For each person it collects OPI-scheme external identifiers from the single-malt
 * clusters already matched to that person. A person who has any such identifier is logged and
 * skipped. Otherwise a cluster is merged from the person's OPI id and matched to them.
 */
import pl.edu.icm.common.iddict.model.ExternalIdentifier
import pl.edu.icm.common.iddict.model.ExternalIdentifierDTO
import pl.edu.icm.sedno.model.iddict.ContributorSingleMaltCluster
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.support.DefaultTransactionDefinition

//settings
scriptName = "Prepare OPI identifiers mapping for persons"

log.info (scriptName + " - start ------------------------------------")

log.info("Getting dao...")
dao = ctx.getBean('dataObjectDAO')

PlatformTransactionManager tm = ctx.getBean('transactionManager')

idrepo = ctx.getBean('iddictRepository')

idservice = ctx.getBean('iddictService')

//scheme
scheme = "OPI"
//ograniczenie liczby przetworzen
limit = 2000
log.info("  Limit = " + limit)

generalCounter = 0
minId = -1

hql = "SELECT p from Person p WHERE id_person > ?1 order by id_person"

maxResults = 100
report = 1000

start = System.currentTimeMillis()
lastStepStart = start

end = false
while (! end) {

	//rozpoczecie transakcji
	td = new DefaultTransactionDefinition()
	ts = tm.getTransaction(td)
	// Keyset paging fetches up to maxResults persons with an id above minId; minId then moves to
	// the last processed id, so the next batch resumes after it.
	people = dao.findByHQLmax (hql, maxResults, minId)

	for (person in people) {
		clusters = idrepo.findClustersMatchedToPerson(ContributorSingleMaltCluster.class, person)
		existingIds = [] as Set
		for (cluster in clusters) {
			idrepo.initialize(cluster)
			// Only ExternalIdentifier instances whose scheme equals "OPI" count as an existing
			// mapping.
			opids = cluster.getIdentifiers().findAll{ id -> id instanceof ExternalIdentifier && scheme.equals(id.getScheme())}
			existingIds.addAll(opids*.getValue())
		}

		if (existingIds.size() > 0) {
			log.info("  Person: "+person.getId()+"("+person.getOpiFirstName() + " " + person.getOpiSecondName() + " " + person.getOpiLastName() + ") - Got exising ids: "+existingIds+", skipping")
		} else {
			//przemapujemy
			c = idservice.mergeToSingleMalt ([new ExternalIdentifierDTO(scheme, person.getOpiId())], ContributorSingleMaltCluster.class)
			c.setMatching (person)
		}

		minId = person.getId()
		generalCounter++
		if (generalCounter%report == 0) {
			current = System.currentTimeMillis()
			// For example, 2000 persons in 40000 ms gives 2000*1000/40000 = 50 pers/sec.
			log.info("Average speed: "+generalCounter*1000f/(current - start)+ " pers/sec")
			log.info("Current speed: "+report*1000f/(current - lastStepStart)+ " pers/sec")
			lastStepStart = current
		}

	}

	tm.commit(ts)

	// The limit is checked only after a whole batch, so a limit that is not a multiple of 100 is
	// exceeded; a limit of zero or less turns it off.
	end = people.isEmpty() ||  limit>0 && generalCounter>=limit
}
