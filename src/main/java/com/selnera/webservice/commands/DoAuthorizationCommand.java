/*
 * Subclass of BaseCommand with an empty body; all behavior is inherited.
 */
package com.selnera.webservice.commands;

public class DoAuthorizationCommand extends BaseCommand {
}
