/*
 * Removes one journal from the database by loading it by journalId through journalRepository and
 * passing it to dataObjectDAO for deletion.
 */
import com.google.common.base.Preconditions

log.info("---- journal removal --- " )

// id of the journal to remove; must be set before running
def journalId = null

// Throws NullPointerException until journalId is given a value.
Preconditions.checkNotNull(journalId)

journalRepository = ctx.getBean("journalRepository")
dataObjectDAO = ctx.getBean("dataObjectDAO")

journal = journalRepository.getUninitializedJournal(journalId)
dataObjectDAO.delete(journal)

log.info("---- journal deleted --- " )
