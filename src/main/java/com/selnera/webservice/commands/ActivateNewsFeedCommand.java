/*
 * Inherits request handling and execution unchanged from BaseCommand.
 */
package com.selnera.webservice.commands;

public class ActivateNewsFeedCommand extends BaseCommand {
}
