package tech.pritafen.ralrirel.android.service.model

/**
 * Super app part of GetConfigsDTO, kept for its deprecated superAppData field.
 */
class SuperAppDataDTO
