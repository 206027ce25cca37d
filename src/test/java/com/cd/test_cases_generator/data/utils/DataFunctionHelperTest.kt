/*
 * Checks DataFunctionHelper.parseException, which turns a thrown exception into a
 * ResponseStatus.Failure whose code tells a missing connection from other errors.
 */
package com.cd.test_cases_generator.data.utils

import com.cd.test_cases_generator.data.network.ResponseStatus
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.io.IOException
import java.nio.channels.UnresolvedAddressException

class DataFunctionHelperTest {

    @Test
    fun `an unresolved address is no internet connection, with an empty message`() {
        // Failure is a data class, so assertEquals compares message and code rather than identity.
        assertEquals(
            ResponseStatus.Failure(errorMessage = "", errorCode = DataConstantHelper.NO_INTERNET_CONNECTION),
            DataFunctionHelper.parseException<Unit>(UnresolvedAddressException())
        )
    }

    @Test
    fun `any other exception is an unknown error carrying its message`() {
        // IOException serves as any other exception; its message "reset" must pass through
        // unchanged.
        assertEquals(
            ResponseStatus.Failure(errorMessage = "reset", errorCode = DataConstantHelper.UNKNOWN_ERROR),
            DataFunctionHelper.parseException<Unit>(IOException("reset"))
        )
    }
}
