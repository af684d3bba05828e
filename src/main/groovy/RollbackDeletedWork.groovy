/*
 * Restores the works listed in ids that were soft-deleted. For each work, a write transaction
 * loads the work, logs its XML, and marks the work ACTIVE. It then reactivates the work's deleted
 * contributions and its work institutions, together with their affiliations, and logs the XML
 * again. After the commit, the work is saved again under userName. A failure on one id is logged
 * as a warning, and the loop goes on to the next id.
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

ids = [ 
352255
]

userName="5522"
ChangeRequestManager crm = ctx.getBean("changeRequestManager")
CrmShadowService crmss = ctx.getBean("crmShadowService")
WorkRepository works = ctx.getBean("workRepository")
daoGlobal = ctx.getBean("dataObjectDAO")
DataObjectDAO dao = daoGlobal
PlatformTransactionManager tm = ctx.getBean("transactionManager")


// A single formatted JAXB marshaller is shared by every logWork call.
m = JAXB.context().createMarshaller()
m.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, true )

for (id in ids) {
    try {
        log.info("Processing work ${id}")
        td = new DefaultTransactionDefinition()
        td.readOnly = false
        ts = tm.getTransaction(td)
        // the transaction is rolled back if the fix fails
        try {
            work = works.getInitializedWork(id)
            logWork(work, "current")
            work.dataObjectStatus = DataObjectStatus.ACTIVE
            fixContributionsAndWorkInstitutions(work)
            logWork(work, "fixed")
        } catch (Throwable e) {
            tm.rollback(ts)
            // The rethrow skips the save. The outer catch logs it and moves to the next id, but an
            // Error is not an Exception, so it ends the loop.
            throw e
        }
        tm.commit(ts)
        // This save runs after ts is committed, so it is not part of that transaction.
        rev = works.saveOrUpdateWorkWithCrmAsynch(work, userName)
    } catch (Exception e) {
        log.warn("Exception during rollback processing", e)
    }
}


// Failures are logged as warnings, so logging can never stop the restore.
def logWork(Work work, extra) {
    try {
        w = new StringWriter()
        m.marshal(work, w)
        log.info("XML of work ${work.idWork} (${extra}): ${w}")
    } catch (Exception e) {
        log.warn("Exception during work logging", e)
    }

}

def logRev(msg, Revision rev) {
    try {
        log.info("${msg}: ${rev.shortDesc}")
    } catch (Exception e) {
        log.warn("Exception during revision logging", e)
    }

}

def fixContributionsAndWorkInstitutions(Work work) {
    DataObjectDAO dao = daoGlobal
    contribs = dao.findByHQL("from Contribution where work=?1", work)
    log.info("Fix contributions " + contribs)
    for (c in contribs) {
        log.info("Fix contribution " + c)
        // Only contributions marked DELETED, and their affiliations, are changed. Other
        // contributions are only logged.
        if (c.dataObjectStatus == DataObjectStatus.DELETED) {
            c.dataObjectStatus = DataObjectStatus.ACTIVE
            cAffs = dao.findByHQL("from Affiliation where contribution=?1", c)
            log.info("cAffs " + cAffs)
            for (Affiliation a in cAffs) {
                a.dataObjectStatus = DataObjectStatus.ACTIVE
            }
            // The affiliations are loaded by HQL, and the loaded list replaces the collection on
            // the contribution.
            c.affiliations = cAffs
        }
        log.info("After fix " + c + c.dataObjectStatus)
    }

    workInsts = dao.findByHQL("from WorkInstitution where work=?1", work)
    for (i in workInsts) {
        // Every work institution is set ACTIVE, whatever its current status.
        i.dataObjectStatus = DataObjectStatus.ACTIVE
        iAffs = dao.findByHQL("from Affiliation where workInstitution=?1", i)
        log.info("iAffs " + iAffs)
        for (Affiliation a in iAffs) {
            a.dataObjectStatus = DataObjectStatus.ACTIVE
        }
        i.affiliations = iAffs
    }
}
