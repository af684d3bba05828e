/*
 * Re-saves each non-deleted, unfrozen, completed Work in ascending id order, fetching 100 at a
 * time and resuming after the last id seen. Each work is reloaded initialized and passed to the
 * repository's asynchronous save-or-update under the console user's id. The loop ends on an empty
 * page.
 */
import pl.edu.icm.sedno.model.Work

log.info("-------------- START RECALC WORKS ------------")
log.info("Getting user service...")
log.info("Getting dao...")

dao = ctx.getBean("dataObjectDAO")

def userName = "admin.console"

userService = ctx.getBean("userService")
log.info("Getting technical user ${userName}")
user = userService.getByLogin(userName)
log.info("Got user: ${user}")

workRepository = ctx.getBean("workRepository")
workService = ctx.getBean("workService")

log.info("Getting works...")

// Fetches the next page of active works with an id greater than the given one
def getPage(id, int size ){
	log.info("Starting page at id: " + id + "; size: " + size)
	works = dao.findByHQLmax(	"from Work W where dataObjectStatus!='DELETED' and frozen=false and completed=true and W.idWork > ?1 ORDER BY W.idWork",
								size, 
								id)
	return works
}

def titleValidForCheck(String title){
	title.split("\\s").length > 2 && title.size() > 10
}

// Starting at -1 lets the first query take every id above -1.
lastId = -1
def pageSize = 100
def npages = 0

pageCount = 0
nitem = 0

// npages == 0 means no page limit
while (npages == 0 || pageCount < npages){
	works = getPage(lastId, pageSize)
	pageCount++
	log.info("Got next page (" + pageCount + "), size is: " + works.size())
	if (works.isEmpty()){
		log.info("Empty work page, finishing...")
		break
	}
	for (Work w in works){
		nitem++
		lastId = w.getIdWork()
		w = workRepository.getInitializedWork(w.getIdWork())
		workRepository.saveOrUpdateWorkWithCrmAsynch(w, Integer.toString(user.getIdSednoUser()))
	}
}

// Counts works submitted for asynchronous saving, not saves completed.
log.info("Items: " + nitem)

log.info("------------ END RECALC WORKS ---------")
