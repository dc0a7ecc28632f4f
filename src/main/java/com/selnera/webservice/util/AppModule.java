package com.selnera.webservice.util;

/**
 * Modules of the app that the server can enable for a restaurant. Each constant is named exactly
 * as the module name the server sends (Module_DTO.Name), so toString() can be compared with it.
 */
public enum AppModule {
    MODULE_SALDO,
    MODULE_CHARGE_CARD,
    MODULE_BONUS,
    MODULE_PREVIOUS_BONS,
    MODULE_NUTRIENT_INFORMATION,
    MODULE_FEEDBACK,
    MODULE_CHAIRCOVERAGE,
    MODULE_CUSTOMLINK,
    MODULE_LOGOUT,
    MODULE_HOME,
    MODULE_SETTINGS,
    MODULE_MENUPLAN,
    MODULE_PAYMENT,
    MODULE_ASSISTENT,
    MODULE_NEWS,
    MODULE_JOBS,
    MODULE_TICKETS,
    MODULE_PARKING,
    MODULE_ORDERS
}
