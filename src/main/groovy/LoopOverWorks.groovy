// Walks Work records in ascending id order, ten per query, each query resuming after the last id
// seen; it only logs and counts them, stopping when a page comes back empty or the limit is
// reached.
log.info("CleanupJournals starting ------------------------------------")

//config
log.info("Getting dao...")

dao = ctx.getBean("dataObjectDAO")

//we want to process 100 items in a single run
limit = 100
log.info("  Limit = "+limit)

generalCounter = 0
minId = -1

hql = "SELECT w from Work w WHERE id_work > ?1 order by id_work"
maxResults = 10

end = false
while (!end) {
    log.info("Querying db, minId = "+minId)

    publications = dao.findByHQLmax(hql, maxResults, minId)
    
    for (publication in publications) {
    	log.info("  Processing publication "+publication.getId()+"...")

        minId = publication.getId()
       
      generalCounter++
    } //for publications
        
    // The limit is checked only once per page, so ten full pages of ten end the run at exactly
    // 100.
    end = publications.isEmpty() || (generalCounter >= limit)
} //while (!end)
