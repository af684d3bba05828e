/*
 * Marks one journal's score for a given year as deleted, acting as a given user: the journal is
 * loaded by id, stopping with null if that year has no score, then the score's status is changed,
 * the journal is saved with that user in the execution context, and it is reloaded for logging.
 */
import com.google.common.base.Preconditions
import pl.edu.icm.sedno.common.model.DataObject.DataObjectStatus
import pl.edu.icm.sedno.dto.ExecutionContext
import pl.edu.icm.sedno.model.Journal
import pl.edu.icm.sedno.model.journal.JournalScore


//parametry,
// id czasopisma
// punkty - rok - wy≈Çaczam

def journalId=43436
int scoreYear=2012
def sednoUserLogin='sedno.user@mail.example'

log.info("---- remove ministry score --- ")

Preconditions.checkNotNull(journalId)
// checkArgument throws IllegalArgumentException for any year of 2000 or earlier.
Preconditions.checkArgument(scoreYear>2000)
Preconditions.checkNotNull(sednoUserLogin)

// repositories, services and the user are kept in the script binding
journalRepository = ctx.getBean('journalRepository')
journalService    = ctx.getBean('journalService')
Journal journal    =     journalRepository.getInitializedJournal(journalId)

sednoUser= ctx.getBean('userRepository').getByLogin(sednoUserLogin)


JournalScore oldScore = journal.getJournalScore(scoreYear)

if(oldScore==null){
  log.warn("Journal "+journal.toString() + " has no score for year "+scoreYear+"; aborting")
  return null
}else{
 log.info("Journal "+journal.toString() + " has score "+oldScore.getScore()+" for year "+scoreYear+"; removing as iser "+sednoUser.fullName)
}


executionContext = new ExecutionContext()
executionContext.setSednoUser(sednoUser)

// The score is flagged instead of being detached from the journal, so saving the journal carries
// the status change.
oldScore.setDataObjectStatus(DataObjectStatus.DELETED.value())
journalService.addOrModifyJournal(journal, executionContext)

// Fetched again after saving, so the logged score comes from the repository rather than from the
// object just modified.
journal= journalRepository.getInitializedJournal(journalId)
log.info("after change: "+journal.getJournalScore(scoreYear))
