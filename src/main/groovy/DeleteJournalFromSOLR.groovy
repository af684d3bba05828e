/*
 * Removes one journal's entry from the search index through the searchService bean.
 */
import com.google.common.base.Preconditions

log.info("---- journal removal (from SOLR) --- " )

// id of the journal to remove from the index; must be set before running
def journalId = null

Preconditions.checkNotNull(journalId)

searchService = ctx.getBean("searchService")

// The index key is the Journal class name, a '#', then the id, so id 7 gives
// "pl.edu.icm.sedno.model.Journal#7".
searchService.delete("pl.edu.icm.sedno.model.Journal#"+journalId)

log.info("---- journal deleted from SOLR --- " )
