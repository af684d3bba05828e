/*
 * For each work id in ids, the script checks whether the newest revision was made by the importer.
 * If so, it walks back to the latest revision by anyone else and loads that revision's shadow copy
 * of the work. This happens inside a read-only transaction that is always rolled back. It then
 * reactivates deleted contributions, logs the result, and saves it as a new revision under
 * userName. An error on one id is logged and the loop goes on to the next id.
 */
import javax.xml.bind.Marshaller
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.support.DefaultTransactionDefinition
import pl.edu.icm.crmanager.diff.CrmShadowService
import pl.edu.icm.crmanager.logic.ChangeRequestManager
import pl.edu.icm.crmanager.model.Revision
import pl.edu.icm.sedno.common.dao.DataObjectDAO
import pl.edu.icm.sedno.common.model.DataObject.DataObjectStatus
import pl.edu.icm.sedno.model.Affiliation
import pl.edu.icm.sedno.model.Work
import pl.edu.icm.sedno.oxm.JAXB
import pl.edu.icm.sedno.services.WorkRepository

//id rekordu ktory mamy cofnac
ids = []
//id importera
importerId = "importer@mail.example"
//nick usera, ktory o nas pamieta, jak juz wykrecimy sie z crmCall
userName = "admin.console"

ChangeRequestManager crm = ctx.getBean("changeRequestManager")
CrmShadowService  crmss = ctx.getBean("crmShadowService")
WorkRepository works = ctx.getBean("workRepository")
// Left untyped so it lands in the script binding, where the def methods such as fixContrib can
// reach it.
daoGlobal = ctx.getBean("dataObjectDAO")
DataObjectDAO dao = daoGlobal
PlatformTransactionManager tm = ctx.getBean("transactionManager")

//serializer do XMLa
m = JAXB.context().createMarshaller()
m.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, true )

//rollback
for(id in ids) {
	try {
		log.info("Processing work $id")
		revs = crm.getRootRevisions(works.getUninitializedWork(id))
		total = revs.size()
		// An empty revision list makes revs[-1] throw, and the outer catch logs it.
		last = revs[-1]
		if(last.authorId == importerId) {
			log.info("Work $id needs rollback")
			//szukamy ostatniego nie-importera
			prev = last
			n = -1
			// Example: five revisions with the last two by the importer. n goes -1, -2, -3 and
			// stops at revs[-3], so -n-1 gives 2. The n > -total bound stops at the first
			// revision.
			while(prev.authorId == importerId && n > -total) {
				n = n - 1
				prev = revs[n]
			}
			if(prev.authorId == importerId) {
				log.warn("All revs by $importerId. Should not happen.")
				continue
			}
			log.info("Need to rollback ${-n-1} revision(s)")

			//przylotna transakcja
			td = new DefaultTransactionDefinition()
			td.readOnly = true
			// This transaction only frames the reads, and fixContrib's edits are not committed by
			// it. Persisting is left to the later save call.
			ts = tm.getTransaction(td)
			try {
				logRev("Revision from import", last)
				logRev("Previous change (by ${prev.authorId})", prev)
				//pobieramy wersje obecna z bazy
				work = works.getInitializedWork(id)
				logWork(work, "current")

				//pobieramy wersje sprzed zmian od importera
				work = crmss.getShadow(prev)
				//reattach, zeby zainicjowac dzieci
				dao.reattachAndInitialize(work)
				fixContrib(work)
				logWork(work, "fixed")
			} 
			finally {
				//wycofujemy transakcje
				tm.rollback(ts)
			}
			//zapisujemy
			rev = works.saveOrUpdateWorkWithCrmAsynch(work, userName)
			logRev("The rollback revision", rev)
		}
	} 
	catch(Exception e) {
		log.warn("Exception during rollback processing", e)
	}
}

//funkcje

def logWork(Work work, extra) {
	try {
		w = new StringWriter()
		// Marshalling errors are caught here, so a failed log never aborts the rollback.
		m.marshal(work, w)
		log.info("XML of work ${work.idWork} ($extra): ${w}")
	}
	catch(Exception e) {
		log.warn("Exception during work logging", e)
	}
}

def logRev(msg, Revision rev) {
	try {
		log.info("$msg: ${rev.shortDesc}")
	}
	catch(Exception e) {
		log.warn("Exception during revision logging", e)
	}
}

// Each DELETED contribution becomes ACTIVE. Its affiliations are re-queried, each is activated,
// and the result replaces the contribution's collection.
def fixContrib(Work work) {
	DataObjectDAO dao = daoGlobal
	for(c in work.contributions) {
		if(c.dataObjectStatus == DataObjectStatus.DELETED) {
			//reaktywujemy osobe
			c.dataObjectStatus = DataObjectStatus.ACTIVE
			//i wszystkie jego afiliacje
			cAffs = dao.findByHQL("from Affiliation where contribution=?1", c)
			for(Affiliation a in cAffs) {
				a.dataObjectStatus = DataObjectStatus.ACTIVE
			}
			c.affiliations = cAffs
		}
	}
}
