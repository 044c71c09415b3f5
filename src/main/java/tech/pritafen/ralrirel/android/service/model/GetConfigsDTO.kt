package tech.pritafen.ralrirel.android.service.model

/**
 * Deprecated fields are still required and non-null; the replacement shape is ralrirelAppData and
 * applicationData.
 */
data class GetConfigsDTO(
    @Deprecated("Na próxima major será substituído. O formato adotado será: ralrirelAppData e applicationData.")
    val miniAppData: MiniAppDataDTO,
    @Deprecated("Na próxima major será substituído. O formato adotado será: ralrirelAppData e applicationData.")
    val superAppData: SuperAppDataDTO,
)
