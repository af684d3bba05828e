/*
 * Walks every Article in ascending id order and checks whether its assigned Journal matches the
 * journal recorded in its newest BWMETA_2_1 InboundWork, re-parsed from that record's XML. A
 * mismatch is an ISSN difference, or, when ISSNs are missing, a normalized-title edit distance
 * above 3. Mismatched articles get a new journal found first by ISSN/eISSN, then by a unique exact
 * title, unless a revision shows a human editor. The services, reader, converter and counters are
 * script-binding variables set up before the loop and shared by every function below; the counters
 * are logged at the end.
 */
import org.apache.commons.lang.StringUtils

import pl.edu.icm.sedno.importer.file.BWMetaWorkConverter
import pl.edu.icm.sedno.importer.model.BWMetaWork
import pl.edu.icm.sedno.model.Article
import pl.edu.icm.sedno.model.Journal
import pl.edu.icm.sedno.model.Work
import pl.edu.icm.sedno.model.inter.InboundWork
import pl.edu.icm.yadda.bwmeta.transformers.BwmetaTransformers

log.info("CleanupJournals starting ------------------------------------")

log.info("Getting dao...")
dao = ctx.getBean("dataObjectDAO")

log.info("Getting journalRepository...")
journalRepository = ctx.getBean("journalRepository")

log.info("Getting changeRequestManager...")
changeRequestManager = ctx.getBean("changeRequestManager")

log.info("Creating bwmetaReader...")
bwmetaReader = BwmetaTransformers.BTF.getReader(BwmetaTransformers.BWMETA_2_1, BwmetaTransformers.Y)

log.info("Creating bwmetaConverter...")
bwmetaConverter = new BWMetaWorkConverter()

// The limit is checked only after a whole page, so up to limit plus maxResults minus one articles
// can be processed; with 1000 and 100 it stops at exactly 1000.
limit = 1000
log.info("  Limit = " + limit)
generalCounter = 0
// Keyset paging: each query asks for ids above the last processed id, so starting at -1 includes
// every article.
minId = -1
statsError = 0
statsOK = 0
statsFixedByISSN = 0
statsFixedByTitle = 0
statsNoideaNotFound = 0
statsEditedByUser = 0

maxResults = 100
end = false
while(!end) {
	log.info("Querying db, minId = " + minId)
	publications = dao.findByHQLmax("SELECT w from Article w WHERE id_work > ?1 order by id_work", maxResults, minId)
	for (publication in publications) {
		log.info("  Processing publication " + publication.getId() + ", \"" + publication.getOriginalTitle() + "\", " + (generalCounter+1) + "/" + limit)
		dao.reattachAndInitialize(publication)
		processArticle(publication)
		// minId advances even when processing threw, because processArticle swallows exceptions,
		// so a failing article is skipped rather than re-queried forever.
		minId = publication.getId()
		generalCounter++
		log.info("----------------------------------------")
	}
	// Stops on an empty page or once the limit is reached; a short but non-empty page triggers one
	// more query that comes back empty.
	end = publications.isEmpty() || (generalCounter >= limit)
}

log.info("Errors found:         " + statsError)
log.info("Correct Articles:     " + statsOK)
log.info("Fixed by ISSN:        " + statsFixedByISSN)
log.info("Fixed by exact title: " + statsFixedByTitle)
log.info("Not fixed - could not find a corresponding Journal: " + statsNoideaNotFound)
log.info("Not fixed - edited by user: " + statsEditedByUser)



//-------------------- FUNCTIONS ----------------------------------

def processArticle(Article article) {
	// Any exception is logged and the method returns null; counters already incremented for this
	// article stay incremented.
	try {
		return processArticleInt(article)
	} catch (Exception e) {
		log.error("Error while processing Article " + article.getId() + " " + e.getMessage(), e)
	}
}

def getInboundWork(Work work) {
	// Ordering by idInboundWork descending makes the first row the most recent import; up to five
	// are fetched but only that one is used.
	inworks = dao.findByHQLmax("SELECT i from InboundWork i WHERE importFormat='BWMETA_2_1' and targetWork=?1 order by idInboundWork desc", 5, work)
	if (inworks.size() == 0) {
		return null
	} else {
		return inworks.get(0)
	}
}

def prepareIssn(String issn) {
	if (issn == null) return null
	// Normalizes lowercase x to X, en dash to hyphen and drops spaces, so " 1234–567x " becomes
	// "1234-567X"; "0000-0000" and blank values count as no ISSN.
	x = StringUtils.trimToNull(StringUtils.trimToEmpty(issn).replaceAll("[x]","X").replaceAll("[–]","-").replaceAll("[ ]",""))
	if (x == null || "0000-0000".equals(x)) return null
	return x
}

def prepareTitle(String title) {
	// Tabs become spaces, then only letters, digits and spaces survive, so "Acta Math., Vol."
	// becomes "acta math vol"; repeated spaces are kept.
	x = StringUtils.trimToEmpty(title).toLowerCase().replaceAll("[\\t]"," ")
	y = ""
	for (int i = 0; i < x.length(); i++) {
		c = x.charAt(i)
		if (Character.isLetterOrDigit(c) || c == ' ') {
			y += c
		}
	}
	log.info("          Title \"" + title + "\" -> \"" + y + "\"")
	return y
}

def getDistance(Journal databaseJournal, Journal importedJournal) {
	dbIssn = prepareIssn(databaseJournal.getIssn())
	dbEissn = prepareIssn(databaseJournal.getEissn())
	impIssn = prepareIssn(importedJournal.getIssn())

	// ISSNs decide only when the database journal has an ISSN or eISSN and the import has an ISSN;
	// the imported eISSN is never consulted.
	if ((dbIssn != null || dbEissn != null) && impIssn != null) {
		if (dbIssn != null && dbIssn.equals(impIssn)) {
			log.info("      ISSN " + dbIssn + " matches " + impIssn)
			return 0
		} else if (dbEissn != null && dbEissn.equals(impIssn)) {
			log.info("      eISSN " + dbEissn + " matches " + impIssn)
			return 0
		} else {
			// differing ISSNs count as a very large distance
			log.info("      ISSN " + dbIssn + " / EISSN " + dbEissn + " do not match " + impIssn)
			// Any value above the threshold of 3 used by processArticleInt marks a mismatch.
			return 77777
		}
	} else {
		// Without usable ISSNs, titles decide: "Acta Math." against "Acta Mathematica" gives "acta
		// math" versus "acta mathematica", distance 7, which is reported as a problem.
		return StringUtils.getLevenshteinDistance(prepareTitle(databaseJournal.getTitle()), prepareTitle(importedJournal.getTitle()))
	}
}

def articleWasEdited(Article article) {
	log.info("Getting revision list for article " + article.getId() + "...")
	List revisions = changeRequestManager.getRootRevisions(article)
	log.info("      Got " + revisions.size() + " revisions of article " + article.getId())
	edited = false
	for (revision in revisions) {
		log.info("        author: " + revision.getAuthorId() + " " + revision.getAcceptedDate())
		// an author id containing "@" belongs to a human user
		if (revision.getAuthorId() != null && revision.getAuthorId().contains("@")) {
			log.info("          human author detected: " + revision.getAuthorId())
			edited = true
		}
	}
	return edited
}

def cleanup(Article article, Journal importedJournal, Journal databaseJournal) {
	if (articleWasEdited(article)) {
		log.info("Cannot fix article " + article.getId() + "\"" + article.getOriginalTitle() + "\" - it has beed edited by user")
		// Post-increment returns the count before increasing it; callers ignore the value.
		return statsEditedByUser++
	}

	String impIssn = prepareIssn(importedJournal.getIssn())
	if (impIssn != null) {
		log.info("    Trying to find a better journal...")
		// The same ISSN is passed for both ISSN and eISSN so a journal matching either field is
		// found; a hit equal to the current journal falls through to the title search.
		Journal betterJournal = journalRepository.getUninitializedJournalByIssnOrEissn(impIssn, impIssn)
		if (betterJournal != null && betterJournal.getId() != databaseJournal.getId()) {
			statsFixedByISSN++
			log.info("  SOLUTION Found a New Better Journal: " + betterJournal.getId() + " " + betterJournal.getTitle() + " (by ISSN) for article " + article.getId())
			article.setJournal(betterJournal)
			dao.saveOrUpdate(article)
			return
		}
	}

	// The raw imported title is used here, not the normalized one, and only a single match is
	// accepted.
	journals = journalRepository.findByTitle(importedJournal.getTitle())
	if (journals.size() == 0) {
		log.info("  NOIDEA (could not find journal by exact title)")
		statsNoideaNotFound++
	} else if (journals.size() > 1) {
		log.info("  NOIDEA (found MORE THAN ONE journal by exact title)")
		statsNoideaNotFound++
	} else {
		betterJournal = journals.get(0)
		if (betterJournal.getId() != databaseJournal.getId()) {
			statsFixedByTitle++
			log.info("  SOLUTION Found a New Better Journal: " + betterJournal.getId() + " " + betterJournal.getTitle() + " (by exact title) for article " + article.getId())
			article.setJournal(betterJournal)
			dao.saveOrUpdate(article)
			return
		} else {
			log.info("  NOIDEA (found a journal by exact title, but it's already assigned)")
			statsNoideaNotFound++
		}
	}
}

def processArticleInt(Article article) {
	InboundWork inboundWork = getInboundWork(article)
	if (inboundWork != null) {

		log.info("    OK, got InboundWork, id = " + inboundWork.getId())
		Journal journal = article.getJournal()
		if (journal != null) {
			String savedTitle = journal.getTitle()
			log.info("    OK, got Journal: \"" + savedTitle + "\"")

			yElement = bwmetaReader.read(inboundWork.getXmlData())
			// Only the first element read from the XML is converted.
			Work convertedWork = bwmetaConverter.convert(new BWMetaWork(yElement.get(0))).getWork()
			log.info("    Converted Work title: \"" + convertedWork.getOriginalTitle() + "\"")
			if (convertedWork instanceof Article) {
				importedJournal = convertedWork.getExt().getImportedJournal()
				if (importedJournal != null) {
					String originalTitle = importedJournal.getTitle()
					log.info("    Original journal title: \"" + originalTitle + "\"")
					distance = getDistance(journal, importedJournal)
					// Distances 0 to 3 are accepted as the same journal, tolerating small title
					// differences.
					if (distance > 3) {
						statsError++
						log.info("    PROBLEM: article id: " + article.getId() + " is assigned to \"" + savedTitle + "\" (id: " + journal.getId() + ", issn:" + journal.getIssn() + ", eissn:" + journal.getEissn() + "), orig. title: \"" + originalTitle + "\", issn: " + importedJournal.getIssn() + ", dist: " + distance)
						cleanup(article, importedJournal, journal)
					} else {
						statsOK++
						log.info("    SEEMS_OK: article id: " + article.getId())
					}
				} else {
					log.error("    No Journal attached to converted Work")
				}
			} else {
				log.error("    The converted work is not an Article, it's a " + convertedWork.getName())
			}
		} else {
			log.error("    Could not find assigned Journal")
		}
	} else {
		log.info("    Could not find InboundWork in BWMETA_2_1")
	}
}
