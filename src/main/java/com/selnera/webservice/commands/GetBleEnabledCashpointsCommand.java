/*
 * Adds nothing to BaseCommand: no fields, constructors or overriding methods.
 */
package com.selnera.webservice.commands;

public class GetBleEnabledCashpointsCommand extends BaseCommand {
}
