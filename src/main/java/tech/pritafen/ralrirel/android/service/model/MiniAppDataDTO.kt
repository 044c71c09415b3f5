package tech.pritafen.ralrirel.android.service.model

/**
 * Mini app part of GetConfigsDTO, kept for its deprecated miniAppData field.
 */
class MiniAppDataDTO
