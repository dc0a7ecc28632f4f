/*
 * Adds nothing to BaseCommand and runs whichever request it is given.
 */
package com.selnera.webservice.commands;

public class ActivateBonusCommand extends BaseCommand {
}
