// Stand-in for the identifier dictionary's unstored identifier, handed to mergeToSingleMalt.
package pl.edu.icm.common.iddict.model

class ExternalIdentifierDTO {

    final String scheme
    final String value

    ExternalIdentifierDTO(String scheme, String value) {
        this.scheme = scheme
        this.value = value
    }
}
