/*
 * Changes one journal's ISSN on behalf of a named user. It loads the journal and user, passes the
 * user to the save through an ExecutionContext, then reloads the journal to log the stored value.
 */
import com.google.common.base.Preconditions
import pl.edu.icm.sedno.dto.ExecutionContext

log.info("---- journal issn change --- ")

def journalId = null
def newJournalIssn = null
def sednoUserLogin = null

// These throw NullPointerException while any of the three values above is still null.
Preconditions.checkNotNull(journalId)
Preconditions.checkNotNull(newJournalIssn)
Preconditions.checkNotNull(sednoUserLogin)



journalRepository = ctx.getBean("journalRepository")
journalService = ctx.getBean("journalService")
journal = journalRepository.getInitializedJournal(journalId)

sednoUser = ctx.getBean("userRepository").getByLogin(sednoUserLogin)


log.info("changing issn from " +journal.issn+" to " + newJournalIssn + " as user: " + sednoUser.fullName)

executionContext = new ExecutionContext()
executionContext.setSednoUser(sednoUser)

journal.setIssn(newJournalIssn)
journalService.addOrModifyJournal(journal, executionContext)

// Reloads the journal so the log shows the saved ISSN, not the value just set in memory.
journal = journalRepository.getInitializedJournal(journalId)

log.info("after change: " + journal.issn)
