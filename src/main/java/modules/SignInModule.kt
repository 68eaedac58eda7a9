package modules

import dagger.Module

/**
 * The sign-in screen's module; the account-service operations a sign-in uses come from their
 * injected constructors.
 */
@Module
class SignInModule
