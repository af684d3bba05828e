/*
 * Fills in the original language of stored works that lack one by running a language identifier on
 * each title. Works that are neither deleted nor frozen are read in pages ordered by id, and each
 * page starts after the last id seen. A detected language is saved only if it is Polish, English
 * or German. Other results are just counted and printed as suspicious, and totals are printed at
 * the end.
 */
import pl.edu.icm.sedno.model.Work

// script sets the original language of works that have none,
// detecting it from the title

println("Starting")
println("Getting dao...")
dao = ctx.getBean("dataObjectDAO")
println("Getting user service...")
userService = ctx.getBean("userService")
def userName = "admin.console"
println("Getting technical user ${userName}")
user = userService.getByLogin(userName)
println("Got user: ${user}")

workRepository = ctx.getBean("workRepository")
workService = ctx.getBean("workService")

sednoLanguageIdentifier = ctx.getBean("sednoLanguageIdentifier")
println "Getting works..."

def getPage(id, int size) {
		println "Starting page at id: " + id + "; size: " + size
		// The id is an exclusive lower bound, so the first call with -1 starts from the lowest id.
		works = dao.findByHQLmax("from Work W where dataObjectStatus!='DELETED' and frozen=false and W.idWork > ?1 ORDER BY W.idWork", size, id)
	
		return works
	}
	

def titleValidForCheck(String title) {
		
		// "A new method" passes (three words, 12 characters), while "Big data" fails.
		title.split("\\s").length > 2 && title.size() > 10
	}

lastId = -1
def pageSize = 100
def npages = 0
pageCount = 0

nupdates = 0
nlatin = 0
nsuspicious = 0
nitem = 0
int nfails = 0
int nsuccess = 0

while(true){
	// An npages of 0 means no page limit, so the loop stops only on an empty page.
	if (npages != 0 && pageCount >= npages)
	{
		break
	}
	works = getPage(lastId, pageSize)
	
		
	pageCount++
	println "Got next page ("+pageCount+"), size is: "+works.size()
	
	if (works.isEmpty())
	{
		println "Empty work page, finishing..."
		break
	}
	for (Work w in works) {
		nitem++
		lastId = w.getIdWork()
		w = workRepository.getInitializedWork(w.getIdWork())
		
		title = w.getOriginalTitle()
		lang = w.getMetadata().getOriginalLanguage()
		if (lang == null)
		{
			if (!titleValidForCheck(title))
			{
				println "SKIPPING: Title too short, id="+w.getIdWork()+"; title: "+title
				continue
			}
		    tlang = sednoLanguageIdentifier.getLanguage(title)
			
			if (tlang != null)
			{
				ti = tlang.getItem()
				if (ti == 'pl' || ti == 'en' || ti == 'de')
				{
					println "UPDATING; id="+w.getIdWork()+"; new_lang: "+tlang.getItem()+"; Title: "+title
					w.getMetadata().setOriginalLanguage(tlang)
					nupdates++
					try {
						workService.addOrModifyWork(w, user)
						nsuccess++
					}
					catch (IllegalArgumentException e) {
						nfails++
						
						println "Failed to write work, "+e.getMessage()
						// If the service save throws IllegalArgumentException, the repository save
						// is tried with the user name instead.
						workRepository.saveOrUpdateWorkWithCrmAsynch(w, userName)
					}
				}
				else{
					println ""
					println "****SUSPICIOUS; id="+w.getIdWork()+"; new_lang: "+tlang.getItem()+"; Title: "+title
					nsuspicious++
				}
			}
		
		}
		
		
	}
}

println "Total:"
println "Items: "+nitem
println "updates: "+nupdates
println "successful updates: "+nsuccess
println "failed updates: "+nfails
println "latin: "+nlatin
println "suspicious?"+nsuspicious
println "done"
