// Fetches two beans from ctx, loads one journal, attaches a newly built editorial-office contact
// record and saves the journal through saveOrUpdateJournalWithCRM, returning that call's result.
journalRepository = ctx.getBean("journalRepository")
journalService = ctx.getBean("journalService")

journal = journalRepository.getInitializedJournal(CHANGE_ME)

// Assigning a new ContactData drops the previously attached office object, and the getter calls
// below fill in this new one.
journal.setEditorialOffice(new pl.edu.icm.sedno.model.ContactData())
journal.getEditorialOffice().setInstitutionName("CHANGE_ME")
journal.getEditorialOffice().setOrgUnit("CHANGE_ME")
journal.getEditorialOffice().setStreet("CHANGE_ME")
journal.getEditorialOffice().setPostCode("CHANGE_ME")
journal.getEditorialOffice().setCity("CHANGE_ME")
journal.getEditorialOffice().setRegion("CHANGE_ME")
journal.getEditorialOffice().setCountry("CHANGE_ME")
journal.getEditorialOffice().setPhoneNo("CHANGE_ME")
journal.getEditorialOffice().setFaxNo("CHANGE_ME")
journal.getEditorialOffice().setEmail("CHANGE_ME")

return journalService.saveOrUpdateJournalWithCRM(journal,"CHANGE_ME")
